package com.alvinor.mtyg.bean;

/** A reply whose Body is a yes/no. */
public class Result_Boolean {

	public int State;
	public boolean Body;
	public String CustomMessage;
}
