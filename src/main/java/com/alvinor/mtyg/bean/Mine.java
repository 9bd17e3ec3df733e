package com.alvinor.mtyg.bean;

/** A button of the user centre. */
public class Mine {

	public String Title;
	public String Url;
}
