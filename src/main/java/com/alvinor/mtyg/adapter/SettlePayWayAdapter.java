/*
 * Lists the payment options on the settlement screen, one settlepaywayitem row per SettlePayWay.
 * bindView inflates a fresh row for each position, and setData writes the option's payWay text
 * into settlepayway_tv_content.
 */
package com.alvinor.mtyg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.base.BaseListAdapter;
import com.alvinor.mtyg.adapter.base.ViewHolder;
import com.alvinor.mtyg.bean.SettlePayWay;

import java.util.List;

/**
 * 结算页面支付方式Adapter
 * 
 */
public class SettlePayWayAdapter extends BaseListAdapter<SettlePayWay> {

	public SettlePayWayAdapter(Context context, List<SettlePayWay> msgList) {
		super(context, msgList);
	}


	private View createViewByType() {
		return mInflater.inflate(R.layout.settlepaywayitem, null);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		// The null check below always passes, so convertView is not recycled.
		View view = null;
		SettlePayWay item = list.get(position);
		if (null == view) {
			view = createViewByType();
		}
		setData(item, view, position);
		return view;
	}

	private void setData(SettlePayWay item, View convertView, int position) {
		TextView content = ViewHolder.get(convertView,
				R.id.settlepayway_tv_content);
		// payWay is shown exactly as stored, with no formatting.
		content.setText(item.payWay);
	}

}
