/*
 * Binds checkout goods to rows with image, name, option text, price and count. Each bind rewrites
 * every view, since convertView may be a reused row.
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
import com.alvinor.mtyg.bean.MsgGoodsListItem;
import com.alvinor.mtyg.util.ImageLoadOptions;

import java.util.List;

/** 结算页商品列表适配器 */
public class GoodsForSettlementAdapter extends BaseListAdapter<MsgGoodsListItem> {

	public GoodsForSettlementAdapter(Context context, List<MsgGoodsListItem> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.goodsforsettle_item, null);
		}
		MsgGoodsListItem item = list.get(position);
		ImageView goods_image = ViewHolder.get(convertView, R.id.goods_image);
		TextView goods_name = ViewHolder.get(convertView, R.id.goods_name);
		TextView goods_remark = ViewHolder.get(convertView, R.id.goods_remark);
		TextView goods_price = ViewHolder.get(convertView, R.id.goods_price);
		TextView number = ViewHolder.get(convertView, R.id.number);
		// ImageLoader loads imgMain asynchronously into the row's ImageView with the shared photo
		// options.
		ImageLoader.getInstance().displayImage(item.imgMain, goods_image, ImageLoadOptions.getPhotoOptions());
		goods_name.setText(item.name);
		goods_remark.setText(item.GoodsOption);
		// The price is df-formatted and placed after a full-width yuan sign, so each line shows
		// its unit price as stored on the item.
		goods_price.setText("￥" + df.format(item.Price));
		// The count gets an x prefix through string concatenation; for example, GoodsNum 3 shows
		// as x3.
		number.setText("x" + item.GoodsNum);
		return convertView;
	}
}
