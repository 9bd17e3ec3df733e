/*
 * Holds a coupon's title and exact amount, read-only, plus a Checked flag that starts false and
 * can be toggled.
 */
package com.alvinor.mtyg.bean;

import java.math.BigDecimal;

/** A coupon the order can use. */
public class MsgCouponGet {

	private String Title;
	private BigDecimal Amout;
	private boolean Checked;

	public String getTitle() {
		return Title;
	}

	public BigDecimal getAmout() {
		return Amout;
	}

	public boolean isChecked() {
		return Checked;
	}

	public void setChecked(boolean checked) {
		Checked = checked;
	}
}
