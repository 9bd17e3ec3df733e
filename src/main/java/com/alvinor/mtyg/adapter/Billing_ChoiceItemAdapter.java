/*
 * Binds each selectable item to a row showing its id in the number view, its name and its price. A
 * reused row gets all three texts rewritten.
 */
package com.alvinor.mtyg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.base.BaseListAdapter;
import com.alvinor.mtyg.adapter.base.ViewHolder;
import com.alvinor.mtyg.bean.BillingOutSellRes;

import java.util.List;

/** 开单选择项目列表适配器 */
public class Billing_ChoiceItemAdapter extends BaseListAdapter<BillingOutSellRes> {

	public Billing_ChoiceItemAdapter(Context context, List<BillingOutSellRes> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.billing_choiceitem_item, null);
		}
		BillingOutSellRes item = list.get(position);
		TextView number = ViewHolder.get(convertView, R.id.number);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView price_tv = ViewHolder.get(convertView, R.id.price_tv);
		// The item's id, not its position in the list, fills the number view. String.valueOf keeps
		// setText from treating the number as a resource id.
		number.setText(String.valueOf(item.getId()));
		tv_name.setText(item.getName());
		// The price is formatted with df, the formatter inherited from the base adapter.
		price_tv.setText(df.format(item.getPrice()));
		return convertView;
	}
}
