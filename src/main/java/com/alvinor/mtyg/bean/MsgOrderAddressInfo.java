/*
 * A Serializable record of public, unchecked fields for an account name, mobile, address and area
 * code.
 */
package com.alvinor.mtyg.bean;

import java.io.Serializable;

public class MsgOrderAddressInfo implements Serializable {

	public int Id;
	public String acountName;
	public String mobile;
	public String address;
	public String AdminArear;
	public String addressCode;
}
