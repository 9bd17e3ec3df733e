/*
 * Holds the title, intro and time texts of one MaLetterClassifyAdapter row.
 */
package com.alvinor.mtyg.bean;

public class MEMaXinTypeList {

	public String title;
	public String intro;
	public String time;
}
