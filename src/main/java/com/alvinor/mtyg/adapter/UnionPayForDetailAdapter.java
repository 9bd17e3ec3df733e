/*
 * Shows the line items of a sales bill, one row per detail: resource name, unit price, amount
 * actually paid and quantity. bindView always inflates a new row, and setData writes each field
 * into its text view.
 */
package com.alvinor.mtyg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.base.BaseListAdapter;
import com.alvinor.mtyg.adapter.base.ViewHolder;
import com.alvinor.mtyg.bean.OutAllianceSellBillDetail;

import java.util.List;

public class UnionPayForDetailAdapter extends
		BaseListAdapter<OutAllianceSellBillDetail> {
	public UnionPayForDetailAdapter(Context context,
			List<OutAllianceSellBillDetail> list) {
		super(context, list);
	}

	private View createViewByType() {
		View view = mInflater.inflate(R.layout.union_pay_for_detail_item, null);
		return view;
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		View view = null;
		OutAllianceSellBillDetail item = list.get(position);
		// 每次都重新创建条目视图
		if (convertView == null || 1 == 1) {
			view = createViewByType();
		}
		setData(item, view, position);
		return view;
	}

	/**
	 * 填充数据
	 */
	private void setData(final OutAllianceSellBillDetail item,
			View convertView, int position) {
		TextView project_tv = ViewHolder.get(convertView, R.id.project_tv);
		TextView price_tv = ViewHolder.get(convertView, R.id.price_tv);
		TextView amount_tv = ViewHolder.get(convertView, R.id.amount_tv);
		TextView number = ViewHolder.get(convertView, R.id.number);
		project_tv.setText((item.getSellResName()));
		// Price and paid amount both use the base adapter's df format.
		price_tv.setText(df.format(item.getPrice()));
		amount_tv.setText(df.format(item.getActPayMoney()));
		// String.valueOf turns the quantity into text, so a numeric value is shown as digits
		// instead of being taken as a resource id.
		number.setText(String.valueOf(item.getQty()));
	}
}
