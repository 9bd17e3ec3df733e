/*
 * A Serializable, read-only attribute record. RemarkType holds one of the
 * Constant.PROPERTIES_CONTROL codes, which are compared with equals, so it stays a boxed Integer.
 */
package com.alvinor.mtyg.bean;

import java.io.Serializable;

public class MsgParentAttr implements Serializable {

	private Integer Id;
	private String AttrName;
	private Integer RemarkType;

	public Integer getId() {
		return Id;
	}

	public String getAttrName() {
		return AttrName;
	}

	public Integer getRemarkType() {
		return RemarkType;
	}
}
