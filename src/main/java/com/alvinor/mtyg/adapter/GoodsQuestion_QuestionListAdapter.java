/*
 * Binds each question to a row with its text and a count of answers taken from getAskCounts.
 */
package com.alvinor.mtyg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.base.BaseListAdapter;
import com.alvinor.mtyg.adapter.base.ViewHolder;
import com.alvinor.mtyg.bean.MsgProAskMessage;

import java.util.List;

/** 商品提问列表适配器 */
public class GoodsQuestion_QuestionListAdapter extends BaseListAdapter<MsgProAskMessage> {

	public GoodsQuestion_QuestionListAdapter(Context context, List<MsgProAskMessage> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_questionlist, null);
		}
		MsgProAskMessage item = list.get(position);
		TextView tv_text = ViewHolder.get(convertView, R.id.tv_text);
		TextView tv_info = ViewHolder.get(convertView, R.id.tv_info);
		tv_text.setText(item.getConetnts());
		// A null count is shown as 0. For example, a question with no count gives 共0条回答, and one
		// with 5 gives 共5条回答.
		tv_info.setText("共" + (item.getAskCounts() == null ? 0 : item.getAskCounts()) + "条回答");
		return convertView;
	}
}
