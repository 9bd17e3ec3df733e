package com.alvinor.mtyg.bean;

/** A staff member; recnums is the total number of staff. */
public class MsgStaffList {

	public String UserName, PhoneNum, HeadImg;
	public Integer recnums;
}
