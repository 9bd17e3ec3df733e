/*
 * Lists saved search entries by name, one text row per SearchListLocal, reusing recycled rows and
 * the ViewHolder view cache.
 */
package com.alvinor.mtyg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.base.BaseListAdapter;
import com.alvinor.mtyg.adapter.base.ViewHolder;
import com.alvinor.mtyg.bean.SearchListLocal;

import java.util.List;

/** 搜索历史列表适配器 */
public class SearchAdapter extends BaseListAdapter<SearchListLocal> {

	public SearchAdapter(Context context, List<SearchListLocal> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.search_item, null);
		}
		TextView search_result = ViewHolder.get(convertView, R.id.search_result);
		// The name is read at bind time, so the row shows whatever the shared list holds after a
		// refresh.
		search_result.setText(list.get(position).getName());
		return convertView;
	}
}
