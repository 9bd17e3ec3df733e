/*
 * Binds each open bill to a row showing its bill number in order_tv and the getKdsj value in
 * time_tv. Both are set as returned, with no formatting.
 */
package com.alvinor.mtyg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.base.BaseListAdapter;
import com.alvinor.mtyg.adapter.base.ViewHolder;
import com.alvinor.mtyg.bean.BillingOutSellBill;

import java.util.List;

/** 未结单据列表适配器 */
public class Billinig_BillListAdapter extends BaseListAdapter<BillingOutSellBill> {

	public Billinig_BillListAdapter(Context context, List<BillingOutSellBill> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only on first use. Later binds reuse convertView and overwrite both
		// texts, so no stale values remain.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.billing_billlist_item, null);
		}
		BillingOutSellBill item = list.get(position);
		TextView order_tv = ViewHolder.get(convertView, R.id.order_tv);
		TextView time_tv = ViewHolder.get(convertView, R.id.time_tv);
		order_tv.setText(item.getSn());
		time_tv.setText(item.getKdsj());
		return convertView;
	}
}
