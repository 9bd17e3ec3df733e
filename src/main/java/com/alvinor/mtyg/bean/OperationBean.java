package com.alvinor.mtyg.bean;

/** One choosable option (colour or model) on the goods option screen. */
public class OperationBean {

	public String name;
	public boolean isShow;
}
