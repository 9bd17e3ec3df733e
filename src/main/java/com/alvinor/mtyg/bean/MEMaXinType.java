/*
 * Holds only the name shown in a MaLetterAdapter cell.
 */
package com.alvinor.mtyg.bean;

public class MEMaXinType {

	public String name;
}
