/*
 * Binds addresses to rows, and gives each row a click action that depends on tagInner, which is
 * fixed at construction. With tagInner equal to SettlementActivity, a tap returns the chosen
 * address with result code 1002 and closes the screen. Any other value opens AddAddressActivity to
 * edit that address under request code 1002.
 */
package com.alvinor.mtyg.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.activity.AddAddressActivity;
import com.alvinor.mtyg.adapter.base.BaseListAdapter;
import com.alvinor.mtyg.adapter.base.ViewHolder;
import com.alvinor.mtyg.bean.MsgOrderAddressInfo;

import java.util.List;

/** 收货地址列表适配器：结算页进入时点选地址返回，否则点选编辑地址 */
public class AddressListAdapter extends BaseListAdapter<MsgOrderAddressInfo> {

	private String tagInner;

	public AddressListAdapter(Context context, List<MsgOrderAddressInfo> list, String tagInner) {
		super(context, list);
		this.tagInner = tagInner;
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.address_list_item, null);
		}
		final MsgOrderAddressInfo item = list.get(position);
		TextView username = ViewHolder.get(convertView, R.id.username);
		TextView phone = ViewHolder.get(convertView, R.id.phone);
		TextView address = ViewHolder.get(convertView, R.id.address);
		username.setText(item.acountName);
		phone.setText(item.mobile);
		address.setText(item.address);
		// The listener is replaced on every bind, so a reused row acts on the item it now shows.
		// mContext must be an Activity for the cast below to succeed.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity activity = (Activity) mContext;
				Intent intent = new Intent();
				if ("SettlementActivity".equals(tagInner)) {
					intent.putExtra("acountName", item.acountName);
					intent.putExtra("mobile", item.mobile);
					// Every underscore is removed from the area text, which is then put before the
					// street address. For example, AdminArear "A_B" and address "C" give "ABC".
					intent.putExtra("address", item.AdminArear.replace("_", "") + item.address);
					intent.putExtra("Id", item.Id);
					activity.setResult(1002, intent);
					activity.finish();
				} else {
					intent.setClass(mContext, AddAddressActivity.class);
					intent.putExtra("Addr", item);
					intent.putExtra("type", 1);
					activity.startActivityForResult(intent, 1002);
				}
			}
		});
		return convertView;
	}
}
