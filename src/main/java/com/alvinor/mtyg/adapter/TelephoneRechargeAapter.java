/*
 * Shows top-up amounts as checkable rows and keeps two records of which ones are checked: the
 * item's own flag and the selected map keyed by row position. setData stores the row's checkbox in
 * a shared field, applies the map's state, attaches the listener through addListener, and then
 * applies the item's flag. The listener keeps both records in step.
 */
package com.alvinor.mtyg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.base.BaseListAdapter;
import com.alvinor.mtyg.adapter.base.ViewHolder;
import com.alvinor.mtyg.bean.IsChoose;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 *  话费充值段位信息适配器
 * 
 */
public class TelephoneRechargeAapter extends BaseListAdapter<IsChoose> {
	/**
	 * Holds the checkbox of the row being bound; addListener reads it, so addListener must run
	 * after setData assigns it.
	 */
	private CheckBox cb_isChooced;
	/**
	 * Maps position to position for the rows that are checked; the value repeats the key.
	 */
	private Map<Integer, Integer> selected = new HashMap<Integer, Integer>();
	private Context mContext;

	@SuppressLint("UseSparseArrays")
	public TelephoneRechargeAapter(Context context,
			List<IsChoose> list) {
		super(context, list);
		mContext = context;
	}

	private View createViewByType() {
		View view = mInflater.inflate(R.layout.telephone_recharging_item, null);
		return view;
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		View view = null;
		IsChoose item = list.get(position);
		// 每次都重新创建条目视图
		if (convertView == null || 1 == 1) {
			view = createViewByType();
		}
		setData(item, view, position);
		return view;
	}

	private void setData(final IsChoose item, View convertView, int position) {
		cb_isChooced = ViewHolder.get(convertView, R.id.text);
		cb_isChooced.setText(item.getMoney() + "元");
		// The tag carries the position, which the listener reads back as the map key.
		cb_isChooced.setTag(position);
		if (selected.containsKey(position)) {
			cb_isChooced.setChecked(true);
		} else {
			cb_isChooced.setChecked(false);
		}
		addListener(item, position);
		// The listener is attached by now, so this last setChecked decides the state. If the map
		// had checked the box but the item flag is null or false, setChecked(false) fires the
		// listener, which clears the flag and removes the position from the map. setChecked
		// notifies only when the state actually changes.
		if (item.getIsChecked() != null && item.getIsChecked()) {
			cb_isChooced.setChecked(true);
		} else {
			cb_isChooced.setChecked(false);
		}
	}

	private void addListener(final IsChoose item, final int position) {
		cb_isChooced
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							item.setIsChecked(true);
							if (!selected.containsKey(buttonView.getTag())) {
								selected.put((Integer) buttonView.getTag(),
										position);

							}
						} else {
							item.setIsChecked(false);
							selected.remove((Integer) buttonView.getTag());
						}
					}
				});
	}

}
