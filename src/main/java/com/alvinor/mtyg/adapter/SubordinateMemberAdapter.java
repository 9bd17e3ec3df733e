/*
 * Shows rows of subordinate member tiers, each with a type, a member count and two money totals,
 * on a background colour chosen by the row's position.
 */
package com.alvinor.mtyg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.base.BaseListAdapter;
import com.alvinor.mtyg.adapter.base.ViewHolder;
import com.alvinor.mtyg.bean.SubordinateMember;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 下级会员列表适配器
 * 
 */
public class SubordinateMemberAdapter extends
		BaseListAdapter<SubordinateMember> {
	private DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * Background resource ids indexed directly by row position, so position 0 takes the first
	 * entry; binding expects at most three rows, because a fourth would index past the array.
	 */
	private int[] color = { R.color.yellow_ff, R.color.red_f7, R.color.blue_6d };

	public SubordinateMemberAdapter(Context context,
			List<SubordinateMember> msgList) {
		super(context, msgList);
	}

	private View createViewByType() {
		View view = mInflater.inflate(R.layout.subordinate_member_item, null);
		return view;
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		View view = null;
		SubordinateMember item = list.get(position);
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
	private void setData(final SubordinateMember item, View convertView,
			final int position) {
		RelativeLayout vip_layout = ViewHolder.get(convertView,
				R.id.vip_layout);
		TextView vip_type = ViewHolder.get(convertView, R.id.vip_type);
		TextView vip_num = ViewHolder.get(convertView, R.id.vip_num);
		TextView all_money = ViewHolder.get(convertView, R.id.all_money);
		TextView mouth_money = ViewHolder.get(convertView, R.id.mouth_money);
		vip_layout.setBackgroundResource(color[position]);
		vip_type.setText(item.vip_type);
		// Appending "" turns the count into text, which keeps setText off its resource-id
		// overload.
		vip_num.setText(item.vip_num + "");
		// Both totals print with two decimals, e.g. 1234.5 as 1234.50.
		all_money.setText(df.format(item.all_money));
		mouth_money.setText(df.format(item.mouth_money));
	}
}
