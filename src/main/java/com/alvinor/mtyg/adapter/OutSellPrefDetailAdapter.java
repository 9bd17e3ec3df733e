/*
 * Shows each store as one row: the store name and a multi-line text built from its performance
 * entries.
 */
package com.alvinor.mtyg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.base.BaseListAdapter;
import com.alvinor.mtyg.adapter.base.ViewHolder;
import com.alvinor.mtyg.bean.List4Phone;
import com.alvinor.mtyg.bean.OutSellPrefDetail;

import java.util.List;

/** 门店业绩列表适配器：门店名及其各项业绩 */
public class OutSellPrefDetailAdapter extends BaseListAdapter<OutSellPrefDetail> {

	public OutSellPrefDetailAdapter(Context context, List<OutSellPrefDetail> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.single_employees_item, null);
		}
		OutSellPrefDetail item = list.get(position);
		TextView shop_name_tv = ViewHolder.get(convertView, R.id.shop_name_tv);
		TextView total_cost_tv = ViewHolder.get(convertView, R.id.total_cost_tv);
		shop_name_tv.setText(item.getStoreName());
		// Lines are joined with a newline placed before every line but the first, so entries A
		// with 1 and B with 2 give A：1, a newline, then B：2, with no trailing break.
		StringBuilder sb = new StringBuilder();
		if (item.getListSellPref() != null) {
			for (List4Phone pref : item.getListSellPref()) {
				if (sb.length() > 0) {
					sb.append('\n');
				}
				sb.append(pref.getTitle()).append("：").append(pref.getValue());
			}
		}
		// A null entry list leaves the builder empty, which clears the text of a recycled row.
		total_cost_tv.setText(sb);
		return convertView;
	}
}
