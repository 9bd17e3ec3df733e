/*
 * Pairs a boxed Id, null when absent, with a class name text.
 */
package com.alvinor.mtyg.bean;

public class MsgClasses {

	private Integer Id;
	private String Classes;

	public Integer getId() {
		return Id;
	}

	public String getClasses() {
		return Classes;
	}
}
