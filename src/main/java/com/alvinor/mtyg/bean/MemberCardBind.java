/*
 * Describes a member card bound to the user, with card number, ConnCode, enterprise name, phone
 * and amounts, plus a selection flag; every field has a getter and setter pair.
 */
package com.alvinor.mtyg.bean;

import java.math.BigDecimal;

/** A member card bound to the user. */
public class MemberCardBind {

	/**
	 * Amounts are held three ways: Amt and UsableAmtStr as text and UsableAmt as an exact
	 * BigDecimal; nothing here keeps them in step.
	 */
	private String Amt;
	private String CardNo;
	private String ConnCode;
	private String EnterpriseName;
	private String PhoneNum;
	private BigDecimal UsableAmt;
	private String UsableAmtStr;
	/**
	 * A plain boolean, so a card starts unchecked until setChecked(true).
	 */
	private boolean Checked;

	public String getAmt() {
		return Amt;
	}

	public void setAmt(String amt) {
		Amt = amt;
	}

	public String getCardNo() {
		return CardNo;
	}

	public void setCardNo(String cardNo) {
		CardNo = cardNo;
	}

	public String getConnCode() {
		return ConnCode;
	}

	public void setConnCode(String connCode) {
		ConnCode = connCode;
	}

	public String getEnterpriseName() {
		return EnterpriseName;
	}

	public void setEnterpriseName(String enterpriseName) {
		EnterpriseName = enterpriseName;
	}

	public String getPhoneNum() {
		return PhoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		PhoneNum = phoneNum;
	}

	public BigDecimal getUsableAmt() {
		return UsableAmt;
	}

	public void setUsableAmt(BigDecimal usableAmt) {
		UsableAmt = usableAmt;
	}

	public String getUsableAmtStr() {
		return UsableAmtStr;
	}

	public void setUsableAmtStr(String usableAmtStr) {
		UsableAmtStr = usableAmtStr;
	}

	public boolean isChecked() {
		return Checked;
	}

	public void setChecked(boolean checked) {
		Checked = checked;
	}
}
