package com.alvinor.mtyg.bean;

/** A title/value line of a performance entry. */
public class List4Phone {

	private String Title;
	private String Value;

	public String getTitle() {
		return Title;
	}

	public String getValue() {
		return Value;
	}
}
