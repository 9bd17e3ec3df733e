/*
 * Fills account log rows, each showing an organisation id, a time string and an amount taken from
 * a MsgAccountLog item. bindView inflates a new row for each position and hands it to setData,
 * which finds the three text views through ViewHolder and writes the item's fields into them.
 */
package com.alvinor.mtyg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.base.BaseListAdapter;
import com.alvinor.mtyg.adapter.base.ViewHolder;
import com.alvinor.mtyg.bean.MsgAccountLog;

import java.util.List;

@SuppressLint("InflateParams")
public class SignIn_LogListAdapter extends BaseListAdapter<MsgAccountLog> {

	public SignIn_LogListAdapter(Context context, List<MsgAccountLog> msgList) {
		super(context, msgList);
	}

	private View createViewByType() {
		View view = mInflater.inflate(R.layout.signin_loglist_item, null);
		return view;
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		View view = null;
		MsgAccountLog item = list.get(position);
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
	private void setData(MsgAccountLog item, View convertView, int position) {

		TextView loglist_orgId = ViewHolder.get(convertView,
				R.id.loglist_orgId);
		TextView loglist_time = ViewHolder.get(convertView, R.id.loglist_time);
		TextView loglist_amount = ViewHolder.get(convertView,
				R.id.loglist_amount);
		// String.valueOf turns the id into text, so a numeric id is shown as digits instead of
		// going to setText's resource-id overload.
		loglist_orgId.setText(String.valueOf(item.getOrgId()));
		loglist_time.setText(item.getStrTime());
		// df is the number format inherited from the base adapter, so its pattern sets the
		// amount's decimal places.
		loglist_amount
				.setText(df.format(item.getAmount()));
	}

}
