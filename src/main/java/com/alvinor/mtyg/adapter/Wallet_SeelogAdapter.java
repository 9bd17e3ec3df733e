/*
 * Binds each WalletLog entry to a row showing its remark, time text and amount.
 */
package com.alvinor.mtyg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.base.BaseListAdapter;
import com.alvinor.mtyg.adapter.base.ViewHolder;
import com.alvinor.mtyg.bean.WalletLog;

import java.util.List;

/** 钱包明细列表适配器 */
public class Wallet_SeelogAdapter extends BaseListAdapter<WalletLog> {

	public Wallet_SeelogAdapter(Context context, List<WalletLog> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row layout is activity_wallet_seelog, inflated only when no recycled view is
			// passed in.
			convertView = mInflater.inflate(R.layout.activity_wallet_seelog, null);
		}
		WalletLog item = list.get(position);
		TextView acctype = ViewHolder.get(convertView, R.id.acctype);
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
		TextView tv_money = ViewHolder.get(convertView, R.id.tv_money);
		acctype.setText(item.getRemark());
		tv_time.setText(item.getStrTime());
		// The amount goes through the base class's 0.00 DecimalFormat, so 5 shows as 5.00 and
		// 3.456 is rounded to two places, half-even by default, giving 3.46.
		tv_money.setText(df.format(item.getAmount()));
		return convertView;
	}
}
