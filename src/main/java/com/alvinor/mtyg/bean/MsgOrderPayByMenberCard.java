package com.alvinor.mtyg.bean;

/** The member card an order is paid with. */
public class MsgOrderPayByMenberCard {

	private String CardNo;
	private String Conn;
	private String PhoneNum;

	public void setCardNo(String cardNo) {
		CardNo = cardNo;
	}

	public void setConn(String conn) {
		Conn = conn;
	}

	public void setPhoneNum(String phoneNum) {
		PhoneNum = phoneNum;
	}
}
