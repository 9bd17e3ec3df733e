package com.alvinor.mtyg.bean;

import java.util.List;

/** A sale bill (water bill) with its lines. */
public class BillingOutSellBill {

	private String Sn;
	private String Kdsj;
	private List<BillingOutSellBillItem> Details;

	public String getSn() {
		return Sn;
	}

	public String getKdsj() {
		return Kdsj;
	}

	public List<BillingOutSellBillItem> getDetails() {
		return Details;
	}
}
