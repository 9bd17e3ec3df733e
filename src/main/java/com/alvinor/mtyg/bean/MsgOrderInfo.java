/*
 * A Serializable order record of public fields: its item list, BigDecimal money amounts and
 * delivery details. Nothing is computed here, so the totals are only as consistent as whoever
 * fills them.
 */
package com.alvinor.mtyg.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class MsgOrderInfo implements Serializable {

	public int Id;
	public int orderType;
	public List<MsgGoodsListItem> Items;
	public BigDecimal moneyTotal;
	public BigDecimal moneyFreight;
	public BigDecimal PayMoney;
	public BigDecimal PayAmt;
	public BigDecimal PayDjq;
	public String deliveryAccountName;
	public String deliveryMobile;
	public String deliveryAddress;
	/**
	 * Boxed, unlike Id, so it can be null.
	 */
	public Integer deliveryAddressId;
	public String DiscountMemo;
	public boolean IsRecommended;
}
