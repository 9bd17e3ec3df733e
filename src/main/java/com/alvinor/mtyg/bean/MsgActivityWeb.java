/*
 * Carries a single web address, readable but not settable here.
 */
package com.alvinor.mtyg.bean;

public class MsgActivityWeb {

	private String Url;

	public String getUrl() {
		return Url;
	}
}
