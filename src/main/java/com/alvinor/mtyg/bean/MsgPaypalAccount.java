/*
 * Read-only through getters. The balance is a BigDecimal, so money keeps exact decimal values. Any
 * field left unset reads null.
 */
package com.alvinor.mtyg.bean;

import java.math.BigDecimal;

/** The wallet balance and bank card. */
public class MsgPaypalAccount {

	private BigDecimal MemberAmout;
	private String BankCard;
	private String BankName;

	public BigDecimal getMemberAmout() {
		return MemberAmout;
	}

	public String getBankCard() {
		return BankCard;
	}

	public String getBankName() {
		return BankName;
	}
}
