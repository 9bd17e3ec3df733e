package com.alvinor.mtyg.bean;

/** A news item. */
public class MsgList {

	public String IconUrl, Title;
	public java.util.Date CreateTime;
}
