/*
 * Binds each shift to a one-line row from the shared prompt layout. Only the getClasses text is
 * shown; nothing else is read from the item.
 */
package com.alvinor.mtyg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.base.BaseListAdapter;
import com.alvinor.mtyg.adapter.base.ViewHolder;
import com.alvinor.mtyg.bean.MsgClasses;

import java.util.List;

/** 班次选择列表适配器 */
public class CommonStringAdapter extends BaseListAdapter<MsgClasses> {

	public CommonStringAdapter(Context context, List<MsgClasses> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.prompt_listview_item, null);
		}
		// The text is reset on every bind because convertView may be a reused row.
		TextView text = ViewHolder.get(convertView, R.id.text);
		text.setText(list.get(position).getClasses());
		return convertView;
	}
}
