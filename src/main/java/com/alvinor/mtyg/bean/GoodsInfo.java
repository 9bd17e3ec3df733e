package com.alvinor.mtyg.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Holds a product's details, images, share data, option groups, stock properties and attributes;
 * it implements Serializable, as do ShareDetail, GoodsOptionGroup, GoodsProperty and MsgGoodsAttr.
 */
public class GoodsInfo implements Serializable {

	public String name;
	public BigDecimal price;
	public BigDecimal priceOrg;
	public int stockCnt;
	public int sellCnt;
	public int DiscussCnt;
	/**
	 * LimitNums and IsService are boxed, so they may be null, unlike the int counts that default
	 * to 0.
	 */
	public Integer LimitNums;
	public BigDecimal MjAmt;
	public BigDecimal PostAmt;
	public boolean IsPayAmt;
	public Integer CustomerUserid;
	public String detailUrl;
	public List<String> imgShow;
	public String shareUrl;
	public ShareDetail shareDetail;
	public List<GoodsOptionGroup> GoodsOptionGroups;
	public List<GoodsProperty> GoodsPropertys;
	public Integer IsService;
	public boolean IsDistribution;
	public List<MsgParentAttr> pGoodsAttrList;
	public List<MsgGoodsAttr> goodsAttrList;

	public static class ShareDetail implements Serializable {
		public String CustomMessage;
		public String image;
		public String url;
	}
}
