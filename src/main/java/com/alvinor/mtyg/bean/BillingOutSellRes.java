/*
 * Holds one sellable resource with id, name, price and the two type codes, each readable and
 * writable through a getter and setter pair.
 */
package com.alvinor.mtyg.bean;

import java.math.BigDecimal;

/** Something that can be sold on a bill (service, goods, card, money). */
public class BillingOutSellRes {

	/**
	 * Id and Price are boxed or BigDecimal, so they are null when never set rather than zero.
	 */
	private Integer Id;
	private String Name;
	private BigDecimal Price;
	private String SellTp;
	private String Tp;

	public Integer getId() {
		return Id;
	}

	public void setId(Integer id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public BigDecimal getPrice() {
		return Price;
	}

	public void setPrice(BigDecimal price) {
		Price = price;
	}

	public String getSellTp() {
		return SellTp;
	}

	public void setSellTp(String sellTp) {
		SellTp = sellTp;
	}

	public String getTp() {
		return Tp;
	}

	public void setTp(String tp) {
		Tp = tp;
	}
}
