/*
 * A public-field goods record. price and mjAmt are BigDecimal for exact money values.
 */
package com.alvinor.mtyg.bean;

import java.math.BigDecimal;

/** Goods in a list. */
public class SaleInfo {

	public int GoodsId;
	public int typeInfo;
	public String imgMain;
	public String name;
	public BigDecimal price;
	public String saleRemark;
	public BigDecimal mjAmt;
}
