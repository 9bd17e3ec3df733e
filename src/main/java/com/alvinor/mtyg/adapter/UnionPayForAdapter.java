/*
 * Shows alliance sales bills, one row each with the bill number, enterprise name, bill date and
 * amount. bindView inflates a fresh row per position, and setData copies the bill's getters into
 * the four text views found through ViewHolder.
 */
package com.alvinor.mtyg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.base.BaseListAdapter;
import com.alvinor.mtyg.adapter.base.ViewHolder;
import com.alvinor.mtyg.bean.OutAllianceSellBill;

import java.util.List;

public class UnionPayForAdapter extends BaseListAdapter<OutAllianceSellBill> {
	public UnionPayForAdapter(Context context,
			List<OutAllianceSellBill> list) {
		super(context, list);
	}

	private View createViewByType() {
		View view = mInflater.inflate(R.layout.union_pay_for_item, null);
		return view;
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		View view = null;
		OutAllianceSellBill item = list.get(position);
		// 每次都重新创建条目视图
		if (convertView == null || 1 == 1) {
			view = createViewByType();
		}
		setData(item, view, position);
		return view;
	}

	private void setData(OutAllianceSellBill item, View convertView, int position) {
		TextView order_tv = ViewHolder.get(convertView, R.id.order_tv);
		TextView shop_name_tv = ViewHolder.get(convertView, R.id.shop_name_tv);
		TextView amount_tv = ViewHolder.get(convertView, R.id.amount_tv);
		TextView time_tv = ViewHolder.get(convertView, R.id.time_tv);

		order_tv.setText((item.getSellBillSn()));
		shop_name_tv.setText(item.getEnterpriseName());
		time_tv.setText(item.getBillDate());
		// df comes from the base adapter, so the amount's decimal places follow its pattern.
		amount_tv.setText(df.format(item.getAmt()));
	}
}
