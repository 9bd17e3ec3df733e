/*
 * Binds each MsgStaffList entry to a row with an avatar, name and phone number; the avatar is
 * fetched asynchronously by Universal Image Loader while the texts are set at once.
 */
package com.alvinor.mtyg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.base.BaseListAdapter;
import com.alvinor.mtyg.adapter.base.ViewHolder;
import com.alvinor.mtyg.bean.MsgStaffList;
import com.alvinor.mtyg.util.ImageLoadOptions;

import java.util.List;

/** 我的员工列表适配器 */
public class MembersListAdapter extends BaseListAdapter<MsgStaffList> {

	public MembersListAdapter(Context context, List<MsgStaffList> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.members_list_item, null);
		}
		MsgStaffList item = list.get(position);
		ImageView user_img = ViewHolder.get(convertView, R.id.user_img);
		TextView user_name = ViewHolder.get(convertView, R.id.user_name);
		TextView user_phone = ViewHolder.get(convertView, R.id.user_phone);
		// ImageLoader must already be initialised, which MtygApplication.onCreate does; the
		// HeadImg address is passed through HttpUtil.mapUrl by the downloader configured there,
		// and the display options come from ImageLoadOptions.
		ImageLoader.getInstance().displayImage(item.HeadImg, user_img, ImageLoadOptions.getPhotoOptions());
		user_name.setText(item.UserName);
		user_phone.setText(item.PhoneNum);
		return convertView;
	}
}
