package com.alvinor.mtyg.bean;

/** A picture with a link (slides, icons). */
public class IconInfo {

	public String ImgUrl;
	public String Url;
}
