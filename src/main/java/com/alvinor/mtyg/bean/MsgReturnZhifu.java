package com.alvinor.mtyg.bean;

/** The signed order string for an Alipay payment. */
public class MsgReturnZhifu {

	public String OrderString;
	public String Sign;
	public String Sign_Type;
}
