/*
 * Binds sale items to grid cells showing image, name and price. Cells are inflated once and then
 * reused, so each bind sets all three views.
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
import com.alvinor.mtyg.bean.SaleInfo;
import com.alvinor.mtyg.util.ImageLoadOptions;

import java.util.List;

/** 商品格子列表适配器 */
public class GoodsListAdapter extends BaseListAdapter<SaleInfo> {

	public GoodsListAdapter(Context context, List<SaleInfo> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.goods_item, null);
		}
		SaleInfo item = list.get(position);
		ImageView goods_image = ViewHolder.get(convertView, R.id.goods_image);
		TextView goods_name = ViewHolder.get(convertView, R.id.goods_name);
		TextView goods_price = ViewHolder.get(convertView, R.id.goods_price);
		// The image request goes through ImageLoader with the shared photo options, loading
		// imgMain into this cell's ImageView.
		ImageLoader.getInstance().displayImage(item.imgMain, goods_image, ImageLoadOptions.getPhotoOptions());
		goods_name.setText(item.name);
		// The price is shown as ¥ followed by the df-formatted value.
		goods_price.setText("¥" + df.format(item.price));
		return convertView;
	}
}
