/*
 * A read-only record exposed only through getters. Id is a primitive int that reads 0 when unset,
 * while AskCounts is a boxed Integer that stays null.
 */
package com.alvinor.mtyg.bean;

/** A question about goods, or an answer to one. */
public class MsgProAskMessage {

	private int Id;
	private String ImageName;
	private String ProductName;
	private String Conetnts;
	private Integer AskCounts;

	public int getId() {
		return Id;
	}

	public String getImageName() {
		return ImageName;
	}

	public String getProductName() {
		return ProductName;
	}

	public String getConetnts() {
		return Conetnts;
	}

	public Integer getAskCounts() {
		return AskCounts;
	}
}
