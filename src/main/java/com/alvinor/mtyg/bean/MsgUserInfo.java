package com.alvinor.mtyg.bean;

/** The logged-in user, kept as JSON in the preferences. */
public class MsgUserInfo {

	public Integer userId;
	public String verify;
	public String nickName;
	public String headImg;
	public String accountMobile;
	public Integer VefiryUsed;
	public String addressInfo;
}
