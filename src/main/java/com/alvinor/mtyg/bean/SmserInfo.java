package com.alvinor.mtyg.bean;

/** A phone contact to invite by SMS. */
public class SmserInfo {

	public String Sms_Name;
	public String Sms_Phone;
	public boolean isChecked;
	public boolean isUseds;
	public String sortLetters;
}
