package com.alvinor.mtyg.bean;

/** A phone contact to invite. */
public class MsgContacter2 {

	private String Name;
	private String Phone;
	public String sortLetters;

	public String getName() {
		return Name;
	}

	public String getPhone() {
		return Phone;
	}
}
