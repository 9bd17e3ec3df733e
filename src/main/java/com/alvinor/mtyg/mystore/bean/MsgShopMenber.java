/*
 * Shop record read from JSON through Gson, as MyStoreBaseActivity does with the saved shopInfo
 * string; the fields are named after the capitalised JSON keys, and the nested ShareDetail carries
 * Content, Image and Url strings.
 */
package com.alvinor.mtyg.mystore.bean;

/** A shop and its owner. */
public class MsgShopMenber {

	private Integer PassPortId;
	private String ShopName;
	private ShareDetail ShareDetail;

	public Integer getPassPortId() {
		return PassPortId;
	}

	public String getShopName() {
		return ShopName;
	}

	public ShareDetail getShareDetail() {
		return ShareDetail;
	}

	public static class ShareDetail {
		private String Content;
		private String Image;
		private String Url;

		public String getContent() {
			return Content;
		}

		public String getImage() {
			return Image;
		}

		public String getUrl() {
			return Url;
		}
	}
}
