/*
 * Public fields describe one line; ischeck marks selection, Price is a double, and LimitNum is
 * boxed so it may be null unlike the int counts.
 */
package com.alvinor.mtyg.bean;

import java.io.Serializable;

/** A cart line or an order line. */
public class MsgGoodsListItem implements Serializable {

	public int Id;
	public int GoodsId;
	public String name;
	public String imgMain;
	public double Price;
	public int GoodsNum;
	public int BuyNums;
	public int StockNum;
	public Integer LimitNum;
	public String GoodsOption;
	public boolean ischeck;
	public int typeInfo;
	public int orderItemId;
}
