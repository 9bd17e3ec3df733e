/*
 * A reply envelope with an int State, a BigDecimal Body and a CustomMessage text.
 */
package com.alvinor.mtyg.bean;

import java.math.BigDecimal;

public class Result_BigDecimal {

	public int State;
	public BigDecimal Body;
	public String CustomMessage;
}
