/*
 * A read-only record of a store name and code, an int id and a List4Phone list. The list getter
 * returns the held list itself, so callers share it with this object.
 */
package com.alvinor.mtyg.bean;

import java.util.List;

/** A store's sales performance for one staff member. */
public class OutSellPrefDetail {

	private String StoreName;
	private String StoreSn;
	private int SellPrefId;
	private List<List4Phone> ListSellPref;

	public String getStoreName() {
		return StoreName;
	}

	public String getStoreSn() {
		return StoreSn;
	}

	public int getsellPrefId() {
		return SellPrefId;
	}

	public List<List4Phone> getListSellPref() {
		return ListSellPref;
	}
}
