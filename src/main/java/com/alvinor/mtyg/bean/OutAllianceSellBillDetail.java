/*
 * A read-only bill line: item name, price, actually paid amount and int quantity. Nothing here
 * checks that price times quantity matches the paid amount.
 */
package com.alvinor.mtyg.bean;

import java.math.BigDecimal;

public class OutAllianceSellBillDetail {

	private String SellResName;
	private BigDecimal Price;
	private BigDecimal ActPayMoney;
	private int Qty;

	public String getSellResName() {
		return SellResName;
	}

	public BigDecimal getPrice() {
		return Price;
	}

	public BigDecimal getActPayMoney() {
		return ActPayMoney;
	}

	public int getQty() {
		return Qty;
	}
}
