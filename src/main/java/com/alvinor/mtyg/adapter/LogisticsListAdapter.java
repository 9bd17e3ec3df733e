/*
 * Fills each row of a logistics list from a MsgDeliverInfo: the row layout is inflated only when
 * no recycled view is handed in, and the three labels are then found through ViewHolder, whose
 * cache in the row's tag spares repeated view searches.
 */
package com.alvinor.mtyg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.base.BaseListAdapter;
import com.alvinor.mtyg.adapter.base.ViewHolder;
import com.alvinor.mtyg.bean.MsgDeliverInfo;

import java.util.List;

/** 物流信息列表适配器 */
public class LogisticsListAdapter extends BaseListAdapter<MsgDeliverInfo> {

	public LogisticsListAdapter(Context context, List<MsgDeliverInfo> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.logistics_list_item, null);
		}
		MsgDeliverInfo item = list.get(position);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView order_tv = ViewHolder.get(convertView, R.id.order_tv);
		TextView state = ViewHolder.get(convertView, R.id.state);
		// Each field is joined to its label by string concatenation, so a null company, number or
		// state shows as the text null.
		tv_name.setText("物流公司：" + item.DeliverCompany);
		order_tv.setText("运单号：" + item.DeliverNo);
		state.setText("物流状态：" + item.DeliverState);
		return convertView;
	}
}
