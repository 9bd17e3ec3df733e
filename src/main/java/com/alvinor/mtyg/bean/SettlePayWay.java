/*
 * A mutable pair of an int id and a payment-way label.
 */
package com.alvinor.mtyg.bean;

public class SettlePayWay {

	public int id;
	public String payWay;
}
