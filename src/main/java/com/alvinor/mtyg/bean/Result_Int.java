/*
 * A reply envelope whose int Body reads 0 when it is absent.
 */
package com.alvinor.mtyg.bean;

public class Result_Int {

	public int State;
	public int Body;
	public String CustomMessage;
}
