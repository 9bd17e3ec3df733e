/*
 * Fields are private and readable only through getters, with no setters or constructor, so the
 * public type field is the only one ordinary code can assign.
 */
package com.alvinor.mtyg.bean;

import java.util.List;

/** The staff member's company, classes and work shifts for attendance. */
public class MsgJoinCampany {

	private String Name;
	private String Gh;
	private List<MsgClasses> Classes;
	private String CompanyName;
	private List<MsgClasses> Goworks;
	public int type;

	public String getName() {
		return Name;
	}

	public String getGh() {
		return Gh;
	}

	public List<MsgClasses> getClasses() {
		return Classes;
	}

	public String getCompanyName() {
		return CompanyName;
	}

	public List<MsgClasses> getGoworks() {
		return Goworks;
	}
}
