/*
 * Binds each employee record to a row with its username and phone, taken straight from the item's
 * fields. The row has no click handling of its own.
 */
package com.alvinor.mtyg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.base.BaseListAdapter;
import com.alvinor.mtyg.adapter.base.ViewHolder;
import com.alvinor.mtyg.bean.StoreManage;

import java.util.List;

/** 员工审核列表适配器 */
public class EmployeeAuditAdapter extends BaseListAdapter<StoreManage> {

	public EmployeeAuditAdapter(Context context, List<StoreManage> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no reusable row is offered. Both texts are set on every
			// bind, so recycled rows show the current record.
			convertView = mInflater.inflate(R.layout.employee_audit_item, null);
		}
		StoreManage item = list.get(position);
		TextView user_name = ViewHolder.get(convertView, R.id.user_name);
		TextView user_phone = ViewHolder.get(convertView, R.id.user_phone);
		user_name.setText(item.username);
		user_phone.setText(item.phone);
		return convertView;
	}
}
