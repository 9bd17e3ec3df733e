package com.alvinor.mtyg.bean;

/** A staff member awaiting audit. */
public class StoreManage {

	public String username;
	public String phone;
}
