package com.alvinor.mtyg.bean;

/** A search word kept on the device. */
public class SearchListLocal {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
