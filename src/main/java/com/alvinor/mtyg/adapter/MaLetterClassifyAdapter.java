/*
 * Binds each MEMaXinTypeList entry to a row with title, intro and time texts; rows are recycled,
 * views are found through the ViewHolder tag cache, and the data list is the one the caller passed
 * in.
 */
package com.alvinor.mtyg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.base.BaseListAdapter;
import com.alvinor.mtyg.adapter.base.ViewHolder;
import com.alvinor.mtyg.bean.MEMaXinTypeList;

import java.util.List;

/** 码信列表适配器 */
public class MaLetterClassifyAdapter extends BaseListAdapter<MEMaXinTypeList> {

	public MaLetterClassifyAdapter(Context context, List<MEMaXinTypeList> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ma_letter_classify_item, null);
		}
		MEMaXinTypeList item = list.get(position);
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
		TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
		// All three texts are set on every bind, so a recycled row never keeps values from its
		// previous item.
		tv_title.setText(item.title);
		tv_content.setText(item.intro);
		tv_time.setText(item.time);
		return convertView;
	}
}
