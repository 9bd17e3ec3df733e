/*
 * A read-only record of four BigDecimal amounts and a day count, reachable only through getters.
 * Days reads 0 when unset, and the amounts read null.
 */
package com.alvinor.mtyg.bean;

import java.math.BigDecimal;

/** Sign-in state: rewards and days signed. */
public class MsgQiaoDao {

	private BigDecimal Amt;
	private BigDecimal Amt1;
	private BigDecimal Amt2;
	private BigDecimal Amt3;
	private int Days;

	public BigDecimal getAmt() {
		return Amt;
	}

	public BigDecimal getAmt1() {
		return Amt1;
	}

	public BigDecimal getAmt2() {
		return Amt2;
	}

	public BigDecimal getAmt3() {
		return Amt3;
	}

	public int getDays() {
		return Days;
	}
}
