/*
 * Shows the name of each MEMaXinType as one text cell, reusing a recycled view when one is given
 * and inflating the string_item layout otherwise.
 */
package com.alvinor.mtyg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.base.BaseListAdapter;
import com.alvinor.mtyg.adapter.base.ViewHolder;
import com.alvinor.mtyg.bean.MEMaXinType;

import java.util.List;

/** 码信分类格子适配器 */
public class MaLetterAdapter extends BaseListAdapter<MEMaXinType> {

	public MaLetterAdapter(Context context, List<MEMaXinType> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.string_item, null);
		}
		TextView text = ViewHolder.get(convertView, R.id.text);
		// The item is read at bind time, so edits to the shared list show after a refresh.
		text.setText(list.get(position).name);
		return convertView;
	}
}
