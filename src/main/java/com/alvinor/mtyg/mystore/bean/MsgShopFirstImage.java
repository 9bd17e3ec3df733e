package com.alvinor.mtyg.mystore.bean;

/** A slide on a shop's home page. */
public class MsgShopFirstImage {

	private String ImageNames;
	private String Shophref;

	public String getImageNames() {
		return ImageNames;
	}

	public String getShophref() {
		return Shophref;
	}

	public void setImageNames(String imageNames) {
		ImageNames = imageNames;
	}
}
