/*
 * Lists the coupons offered on the settlement screen, showing each coupon's title next to a radio
 * button whose state comes from the bean's checked flag. Tapping a button makes that coupon the
 * only selected one, or clears it if it was already selected. The list is then redrawn, and each
 * step is written to the log.
 */
package com.alvinor.mtyg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.base.BaseListAdapter;
import com.alvinor.mtyg.adapter.base.ViewHolder;
import com.alvinor.mtyg.bean.MsgCouponGet;

import java.util.List;

/**结算页面的 优惠券Adapter */
@SuppressLint("InflateParams")
public class Settlement_YouhuijuanAdapter extends BaseListAdapter<MsgCouponGet> {

	public Settlement_YouhuijuanAdapter(Context context, List<MsgCouponGet> msgList) {
		super(context, msgList);
	}

	private View createViewByType() {
		return mInflater.inflate(R.layout.settlement_youhuijuan_item, null);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		// view is null, so every row is a freshly inflated settlement_youhuijuan_item and
		// convertView is unused.
		View view = null;
		MsgCouponGet item = list.get(position);
		if (null == view) {
			view = createViewByType();
		}
		setData(item, view, position);
		return view;
	}

	private void setData(MsgCouponGet item, View convertView, final int position) {
		TextView majin_tv_comment = ViewHolder.get(convertView, R.id.majin_tv_comment);
		final RadioButton check = ViewHolder.get(convertView, R.id.check);
		majin_tv_comment.setText(item.getTitle());
		check.setChecked(item.isChecked());
		check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Every coupon except the tapped one is unchecked, and the tapped one flips. After
				// a tap, at most one coupon is selected. Each index is logged together with the
				// tapped position.
				for(int i=0;i<list.size();i++){
					Log.e("aaaaaaaaaaa", i+"oooooooooooooooooooo"+position);
					if(i!=position){
						Log.e("aaaaaaaaaaa", "1q");
						list.get(i).setChecked(false);
					}else{
						if(list.get(i).isChecked()){
							Log.e("aaaaaaaaaaa", "2q");
							list.get(i).setChecked(false);
						}else{
							Log.e("aaaaaaaaaaa", "3q");
							list.get(i).setChecked(true);
						}
					}
				}
				// Rebinds every row so the radio buttons match the new flags.
				notifyDataSetChanged();
			
			}
		});
	}

}
