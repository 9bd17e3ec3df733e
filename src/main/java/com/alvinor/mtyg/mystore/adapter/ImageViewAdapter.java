/*
 * Grid adapter that shows one picture per Servicer item: each cell reuses the recycled view when
 * one is passed in, otherwise inflates common_item_imageview, then hands the item's image URL to
 * the shared Universal Image Loader with the photo options, which cache the image and show the
 * loading drawable while loading, on an empty URL and on failure.
 */
package com.alvinor.mtyg.mystore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.base.BaseListAdapter;
import com.alvinor.mtyg.adapter.base.ViewHolder;
import com.alvinor.mtyg.mystore.bean.Servicer;
import com.alvinor.mtyg.util.ImageLoadOptions;

import java.util.List;

/** 图片型商品属性格子适配器 */
public class ImageViewAdapter extends BaseListAdapter<Servicer> {

	public ImageViewAdapter(Context context, List<Servicer> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with a null parent, so the root layout's own layout params are not resolved
			// against the grid.
			convertView = mInflater.inflate(R.layout.common_item_imageview, null);
		}
		ImageView servicer_image = ViewHolder.get(convertView, R.id.servicer_image);
		ImageLoader.getInstance().displayImage(list.get(position).getImgUrl(), servicer_image,
				ImageLoadOptions.getPhotoOptions());
		return convertView;
	}
}
