/*
 * Holds a title, picture name and source, of which only the title can be set, through the
 * constructor.
 */
package com.alvinor.mtyg.bean;

public class MsgNewsinfo {

	private String PicureName;
	private String Source;
	private String Title;

	public MsgNewsinfo(String title) {
		Title = title;
	}

	public String getPicureName() {
		return PicureName;
	}

	public String getSource() {
		return Source;
	}

	public String getTitle() {
		return Title;
	}
}
