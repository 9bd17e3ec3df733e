package com.alvinor.mtyg.mystore.bean;

/** A button on a shop's home page. */
public class MsgShopButton {

	private String Title;
	private String ImgUrl;
	private String Url;

	public String getTitle() {
		return Title;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public String getUrl() {
		return Url;
	}
}
