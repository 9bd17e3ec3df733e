/*
 * Shows each service station's name field as the only text of a string_item row. bindView inflates
 * a new row on every call, and setData fills the TextView with id text.
 */
package com.alvinor.mtyg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.base.BaseListAdapter;
import com.alvinor.mtyg.adapter.base.ViewHolder;
import com.alvinor.mtyg.bean.ServiceStation;

import java.util.List;

public class ServiceStationAdapter extends BaseListAdapter<ServiceStation> {

	public ServiceStationAdapter(Context context, List<ServiceStation> msgList) {
		super(context, msgList);
	}
	

	private View createViewByType() {
		return mInflater.inflate(R.layout.string_item, null);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		// view is null here, so a new row is inflated every time and the recycled convertView is
		// ignored.
		View view = null;
		ServiceStation item = list.get(position);
		if (null == view) {
			view = createViewByType();
		}
		setData(item, view, position);
		return view;
	}

	private void setData(ServiceStation item, View convertView, int position) {
		TextView name = ViewHolder.get(convertView, R.id.text);
		// name is read directly from the bean's field rather than through a getter.
		name.setText(item.name);
	}

}
