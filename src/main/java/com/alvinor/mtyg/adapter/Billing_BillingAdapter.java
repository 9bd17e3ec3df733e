/*
 * Binds each billing line to a row showing its item name, quantity and price. Rows are inflated
 * once and then reused, so all three texts are reset on each bind.
 */
package com.alvinor.mtyg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.base.BaseListAdapter;
import com.alvinor.mtyg.adapter.base.ViewHolder;
import com.alvinor.mtyg.bean.BillingOutSellBillItem;

import java.util.List;

/** 开单项目列表适配器 */
public class Billing_BillingAdapter extends BaseListAdapter<BillingOutSellBillItem> {

	public Billing_BillingAdapter(Context context, List<BillingOutSellBillItem> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.billing_billing_item, null);
		}
		BillingOutSellBillItem item = list.get(position);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView number = ViewHolder.get(convertView, R.id.number);
		TextView price_tv = ViewHolder.get(convertView, R.id.price_tv);
		tv_name.setText(item.getSellResName());
		// String.valueOf hands setText plain text; an int passed straight to setText would be read
		// as a string resource id.
		number.setText(String.valueOf(item.getQty()));
		// The price goes through df, the formatter inherited from the base adapter.
		price_tv.setText(df.format(item.getPrice()));
		return convertView;
	}
}
