/*
 * Binds each MsgList message to a row showing its title and the day it was created.
 */
package com.alvinor.mtyg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.base.BaseListAdapter;
import com.alvinor.mtyg.adapter.base.ViewHolder;
import com.alvinor.mtyg.bean.MsgList;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/** 消息列表适配器 */
public class NewsAdapter extends BaseListAdapter<MsgList> {

	/**
	 * Held per adapter and reused for every row; the yyyy-MM-dd pattern keeps the calendar day and
	 * drops the time of day.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

	public NewsAdapter(Context context, List<MsgList> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.news_item, null);
		}
		MsgList item = list.get(position);
		TextView news_title = ViewHolder.get(convertView, R.id.news_title);
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
		news_title.setText(item.Title);
		// A missing CreateTime gives an empty label, clearing any date left on a recycled row.
		tv_time.setText(item.CreateTime == null ? "" : sdf.format(item.CreateTime));
		return convertView;
	}
}
