/*
 * Local-service home buttons reuse MsgShopButtonAdapter unchanged: same item layout, icon, title
 * and click-to-open-link behaviour.
 */
package com.alvinor.mtyg.mystore.adapter;

import android.content.Context;

import com.alvinor.mtyg.mystore.bean.MsgShopButton;

import java.util.List;

/** 本地服务首页按钮适配器，与店铺首页按钮相同 */
public class LocalButtonAdapter extends MsgShopButtonAdapter {

	public LocalButtonAdapter(Context context, List<MsgShopButton> list) {
		super(context, list);
	}
}
