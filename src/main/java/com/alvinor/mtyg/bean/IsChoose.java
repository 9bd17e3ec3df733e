/*
 * Pairs an amount, kept as text, with a boxed checked flag that is null until set.
 */
package com.alvinor.mtyg.bean;

/** A choosable recharge amount. */
public class IsChoose {

	private String Money;
	private Boolean IsChecked;

	public String getMoney() {
		return Money;
	}

	public Boolean getIsChecked() {
		return IsChecked;
	}

	public void setIsChecked(Boolean isChecked) {
		IsChecked = isChecked;
	}
}
