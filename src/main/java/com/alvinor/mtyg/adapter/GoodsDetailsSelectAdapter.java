/*
 * Binds option items to rows showing each name, with a background that marks the selected one.
 * Selection is read from each item's isShow flag and is never changed in this adapter.
 */
package com.alvinor.mtyg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.base.BaseListAdapter;
import com.alvinor.mtyg.adapter.base.ViewHolder;
import com.alvinor.mtyg.bean.OperationBean;

import java.util.List;

/** 商品颜色/规格选择适配器，选中项高亮 */
public class GoodsDetailsSelectAdapter extends BaseListAdapter<OperationBean> {

	public GoodsDetailsSelectAdapter(Context context, List<OperationBean> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.goods_details_packages, null);
		}
		OperationBean item = list.get(position);
		TextView text = ViewHolder.get(convertView, R.id.text);
		text.setText(item.name);
		// Both colours are set explicitly, so a reused row never keeps the highlight of a
		// previously selected item.
		text.setBackgroundResource(item.isShow ? R.color.but_seclect : R.color.but_default);
		return convertView;
	}
}
