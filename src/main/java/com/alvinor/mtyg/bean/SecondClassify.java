/*
 * A read-only pair of an image url and a name, exposed through getters.
 */
package com.alvinor.mtyg.bean;

public class SecondClassify {

	private String ImgUrl;
	private String Name;

	public String getImgUrl() {
		return ImgUrl;
	}

	public String getName() {
		return Name;
	}
}
