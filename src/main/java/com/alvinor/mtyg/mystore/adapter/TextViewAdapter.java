/*
 * Fills a grid of text cells from a list of strings: each cell reuses the recycled view or
 * inflates textview_item_list, then sets its text view to the string at that position, found
 * through the ViewHolder lookup.
 */
package com.alvinor.mtyg.mystore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.base.BaseListAdapter;
import com.alvinor.mtyg.adapter.base.ViewHolder;

import java.util.List;

/** 文字型商品属性格子适配器 */
public class TextViewAdapter extends BaseListAdapter<String> {

	public TextViewAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.textview_item_list, null);
		}
		TextView text = ViewHolder.get(convertView, R.id.text);
		text.setText(list.get(position));
		return convertView;
	}
}
