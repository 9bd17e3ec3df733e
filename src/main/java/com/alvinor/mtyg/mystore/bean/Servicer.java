package com.alvinor.mtyg.mystore.bean;

/** A service (attribute) of a shop's goods, with its picture. */
public class Servicer {

	private String imgUrl;
	private String name;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
