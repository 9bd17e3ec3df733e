/*
 * Shows discounted goods, each row with an image, a name, a price, an optional sale remark and a
 * bonus line. setData loads the main image asynchronously through the shared ImageLoader and
 * formats the numbers with two local DecimalFormat patterns.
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

import java.text.DecimalFormat;
import java.util.List;

/**
 * 
 *  特价商品列表适配器
 * 
 */
public class SpecialGoodsAdapter extends BaseListAdapter<SaleInfo> {
	/**
	 * Two decimal places for prices, so 12.5 prints as ¥12.50.
	 */
	private DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * Rounds the bonus amount to a whole number; that rounded text also decides whether the bonus
	 * line appears.
	 */
	private DecimalFormat df_majin = new DecimalFormat("0");
	public SpecialGoodsAdapter(Context context,
			List<SaleInfo> msgList) {
		super(context, msgList);
	}

	private View createViewByType() {
		View view = mInflater.inflate(R.layout.specialgoods_item, null);
		return view;
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		View view = null;
		SaleInfo item = list.get(position);
		// 每次都重新创建条目视图
		if (convertView == null || 1 == 1) {
			view = createViewByType();
		}
		setData(item, view, position);
		return view;
	}

	/**
	 * 填充数据
	 */
	private void setData(final SaleInfo item, View convertView,
			final int position) {
		ImageView goods_image = ViewHolder.get(convertView, R.id.goods_image);
		TextView goods_name = ViewHolder.get(convertView, R.id.goods_name);
		TextView goods_price = ViewHolder.get(convertView, R.id.goods_price);
		TextView special_info = ViewHolder.get(convertView, R.id.special_info);
		TextView goods_remark = ViewHolder.get(convertView, R.id.goods_remark);
		ImageLoader.getInstance().displayImage(item.imgMain, goods_image,
				ImageLoadOptions.getPhotoOptions());
		goods_name.setText(item.name);
		goods_price.setText("¥" + df.format(item.price));
		// A null or empty remark leaves the freshly inflated remark view as the layout defines it.
		if (item.saleRemark != null && !"".equals(item.saleRemark)) {
			goods_remark.setText("(" + item.saleRemark + ")");
		}
		// The check uses the rounded text, so 0.4 prints as "0" and hides the line, while 12 shows
		// "12".
		if (!"0".equals(df_majin.format(item.mjAmt))) {
			special_info.setText("余额购买送" + df_majin.format(item.mjAmt) + "马金");
		} else {
			special_info.setVisibility(View.GONE);
		}
	}
}
