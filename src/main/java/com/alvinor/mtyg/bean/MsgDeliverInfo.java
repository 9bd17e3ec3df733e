package com.alvinor.mtyg.bean;

/** A delivery (logistics) entry of an order. */
public class MsgDeliverInfo {

	public String DeliverCompany, DeliverNo, DeliverState;
}
