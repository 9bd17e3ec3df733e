package com.alvinor.mtyg.bean;

/** One line of an order to be made. */
public class MsgGeneOrder {

	public int Id;
	public int ItemId;
	public int ItemNum;
	public int Typ;
	public String Remark;
	public boolean IsDistribution;
}
