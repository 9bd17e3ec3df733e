/*
 * Binds shop home-page buttons into a list or grid: each cell shows the button's icon through
 * Universal Image Loader and its title, and a click opens the button's Url with an ACTION_VIEW
 * intent. A new click listener is set on every bind, so a recycled view always acts on the button
 * now at its position rather than the one it first showed.
 */
package com.alvinor.mtyg.mystore.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.base.BaseListAdapter;
import com.alvinor.mtyg.adapter.base.ViewHolder;
import com.alvinor.mtyg.mystore.bean.MsgShopButton;
import com.alvinor.mtyg.util.ImageLoadOptions;

import java.util.List;

/** 店铺首页按钮适配器：点击按钮打开其链接 */
public class MsgShopButtonAdapter extends BaseListAdapter<MsgShopButton> {

	public MsgShopButtonAdapter(Context context, List<MsgShopButton> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mystore_item_shopbutton, null);
		}
		final MsgShopButton item = list.get(position);
		ImageView icon_image = ViewHolder.get(convertView, R.id.icon_image);
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
		ImageLoader.getInstance().displayImage(item.getImgUrl(), icon_image, ImageLoadOptions.getPhotoOptions());
		tv_title.setText(item.getTitle());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null or empty Url makes the click do nothing, so no intent is built from an
				// empty URI and no activity is started for it.
				if (TextUtils.isEmpty(item.getUrl())) {
					return;
				}
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl())));
			}
		});
		return convertView;
	}
}
