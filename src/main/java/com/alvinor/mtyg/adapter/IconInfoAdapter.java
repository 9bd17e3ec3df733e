/*
 * Binds home-page icons to cells that show ImgUrl and open the item's Url when tapped. Each bind
 * loads the icon with ImageLoader and attaches a new click listener, so a reused cell opens the
 * link of the item it now shows.
 */
package com.alvinor.mtyg.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.base.BaseListAdapter;
import com.alvinor.mtyg.adapter.base.ViewHolder;
import com.alvinor.mtyg.bean.IconInfo;
import com.alvinor.mtyg.util.ImageLoadOptions;

import java.util.List;

/** 首页图标适配器：点击图标打开其链接 */
public class IconInfoAdapter extends BaseListAdapter<IconInfo> {

	public IconInfoAdapter(Context context, List<IconInfo> list, SharedPreferences sf) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.icon_item, null);
		}
		final IconInfo item = list.get(position);
		ImageView icon_image = ViewHolder.get(convertView, R.id.icon_image);
		ImageLoader.getInstance().displayImage(item.ImgUrl, icon_image, ImageLoadOptions.getPhotoOptions());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// TextUtils.isEmpty covers both null and empty, so an icon with a missing or empty
				// Url ignores taps.
				if (TextUtils.isEmpty(item.Url)) {
					return;
				}
				// Any other Url goes to the system as a VIEW intent, so its scheme decides which
				// activity handles it.
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.Url)));
			}
		});
		return convertView;
	}
}
