package com.alvinor.mtyg.bean;

import java.math.BigDecimal;

/** One entry of the wallet's money log. */
public class WalletLog {

	private String Remark;
	private String StrTime;
	private BigDecimal Amount;

	public String getRemark() {
		return Remark;
	}

	public String getStrTime() {
		return StrTime;
	}

	public BigDecimal getAmount() {
		return Amount;
	}
}
