/*
 * A reply envelope whose Body and CustomMessage are both plain Strings.
 */
package com.alvinor.mtyg.bean;

public class Result_string {

	public int State;
	public String Body;
	public String CustomMessage;
}
