/*
 * A mutable public-field record of profile values, a VIP level and a worker flag.
 */
package com.alvinor.mtyg.bean;

public class MsgUserCenterInfo {

	public String UserName;
	public String PhoneNum;
	public String HeadImg;
	public String InviterName;
	public int VipLevel;
	public boolean IsWorker;
}
