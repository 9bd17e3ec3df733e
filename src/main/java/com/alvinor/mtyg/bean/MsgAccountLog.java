/*
 * A read-only account log entry: an OrgId, a time already formatted as text, and an exact amount.
 */
package com.alvinor.mtyg.bean;

import java.math.BigDecimal;

public class MsgAccountLog {

	private int OrgId;
	private String StrTime;
	private BigDecimal Amount;

	public int getOrgId() {
		return OrgId;
	}

	public String getStrTime() {
		return StrTime;
	}

	public BigDecimal getAmount() {
		return Amount;
	}
}
