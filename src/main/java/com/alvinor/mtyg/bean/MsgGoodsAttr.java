/*
 * A read-only goods attribute: Pid, AttrName and Remark; Serializable so it can sit inside
 * GoodsInfo.
 */
package com.alvinor.mtyg.bean;

import java.io.Serializable;

public class MsgGoodsAttr implements Serializable {

	private Integer Pid;
	private String AttrName;
	private String Remark;

	public Integer getPid() {
		return Pid;
	}

	public String getAttrName() {
		return AttrName;
	}

	public String getRemark() {
		return Remark;
	}
}
