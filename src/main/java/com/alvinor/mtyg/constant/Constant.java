package com.alvinor.mtyg.constant;

/** Codes the server uses for local-store goods; compared with .equals against Integer bean fields. */
public class Constant {

	/** GoodsInfo.IsService: a service. */
	public static Integer MYSTORE_GOODS_ISSERVICE = 1;
	/** GoodsInfo.IsService: the shop's own goods. */
	public static Integer MYSTORE_GOODS_ISSHOPGOODS = 2;
	/** MsgParentAttr.RemarkType: choices shown as text. */
	public static Integer PROPERTIES_CONTROL_TEXT = 1;
	/** MsgParentAttr.RemarkType: choices shown as images. */
	public static Integer PROPERTIES_CONTROL_IMAGE = 2;
}
