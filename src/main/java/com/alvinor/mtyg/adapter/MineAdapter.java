/*
 * Binds user-centre buttons to either a list-row or a grid-cell layout, showing only each button's
 * title.
 */
package com.alvinor.mtyg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.base.BaseListAdapter;
import com.alvinor.mtyg.adapter.base.ViewHolder;
import com.alvinor.mtyg.bean.Mine;
import com.alvinor.mtyg.common.CharConst;

import java.util.List;

/** 个人中心按钮适配器，按格子或列表样式显示 */
public class MineAdapter extends BaseListAdapter<Mine> {

	/**
	 * Set once in the constructor; a value equal to CharConst.USERCENTER_LAYOUT_LISTVIEW selects
	 * the list row, any other value the grid cell.
	 */
	private int layoutMode;

	public MineAdapter(Context context, List<Mine> list, int layoutMode) {
		super(context, list);
		this.layoutMode = layoutMode;
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout is chosen only when a fresh view is inflated, so both layouts must
			// contain a tv_title text view.
			convertView = mInflater.inflate(layoutMode == CharConst.USERCENTER_LAYOUT_LISTVIEW
					? R.layout.mine_listivew_item : R.layout.mine_item, null);
		}
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
		tv_title.setText(list.get(position).Title);
		return convertView;
	}
}
