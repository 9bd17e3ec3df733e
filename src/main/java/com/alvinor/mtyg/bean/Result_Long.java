/*
 * A reply envelope whose Body is a boxed Long, so it can be null.
 */
package com.alvinor.mtyg.bean;

public class Result_Long {

	public int State;
	public Long Body;
	public String CustomMessage;
}
