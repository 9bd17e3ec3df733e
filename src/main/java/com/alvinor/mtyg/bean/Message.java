package com.alvinor.mtyg.bean;

/** The server's reply envelope. */
public class Message<T> {

	public int State;
	public T Body;
	public String CustomMessage;
	public String CustomCode;
}
