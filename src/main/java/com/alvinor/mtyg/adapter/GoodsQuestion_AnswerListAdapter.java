/*
 * Binds each answer to a single-text row showing getConetnts. Rows are inflated once and reused,
 * and the text is rewritten on every bind.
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

/** 商品问题回答列表适配器 */
public class GoodsQuestion_AnswerListAdapter extends BaseListAdapter<MsgProAskMessage> {

	public GoodsQuestion_AnswerListAdapter(Context context, List<MsgProAskMessage> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_answerslist, null);
		}
		TextView tv_text = ViewHolder.get(convertView, R.id.tv_text);
		// Nothing but getConetnts is read from the item, so the row shows only the answer's text.
		tv_text.setText(list.get(position).getConetnts());
		return convertView;
	}
}
