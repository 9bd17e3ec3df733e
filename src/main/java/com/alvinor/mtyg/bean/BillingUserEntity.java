package com.alvinor.mtyg.bean;

/** The staff member logged in to billing. */
public class BillingUserEntity {

	private String Conn;
	private String Gh;
	private String Storesn;
	private String Xm;

	public String getConn() {
		return Conn;
	}

	public String getGh() {
		return Gh;
	}

	public String getStoresn() {
		return Storesn;
	}

	public String getXm() {
		return Xm;
	}
}
