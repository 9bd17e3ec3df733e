/*
 * Carries one sale-bill line; values are filled through setters, and only the name, price and
 * quantity can be read back here.
 */
package com.alvinor.mtyg.bean;

import java.math.BigDecimal;

/** A line of a sale bill. */
public class BillingOutSellBillItem {

	private Integer SellResId;
	private String SellTp;
	private String Tp;
	private String SellResName;
	/**
	 * Price and quantity are BigDecimal so amounts keep exact decimals; like the boxed SellResId
	 * they stay null until set.
	 */
	private BigDecimal Price;
	private String SellBillSn;
	private BigDecimal Qty;

	public String getSellResName() {
		return SellResName;
	}

	public BigDecimal getPrice() {
		return Price;
	}

	public BigDecimal getQty() {
		return Qty;
	}

	public void setSellResId(Integer sellResId) {
		SellResId = sellResId;
	}

	public void setSellTp(String sellTp) {
		SellTp = sellTp;
	}

	public void setTp(String tp) {
		Tp = tp;
	}

	public void setSellResName(String sellResName) {
		SellResName = sellResName;
	}

	public void setPrice(BigDecimal price) {
		Price = price;
	}

	public void setSellBillSn(String sellBillSn) {
		SellBillSn = sellBillSn;
	}

	public void setQty(BigDecimal qty) {
		Qty = qty;
	}
}
