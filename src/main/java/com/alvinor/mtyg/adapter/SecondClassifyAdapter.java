/*
 * Binds second-level goods categories to list rows. Each bindView call inflates a new
 * servicer_item_list row, finds its image and name views through ViewHolder.get, loads the item's
 * image with Universal Image Loader and the empty display options, and sets the name text.
 */
package com.alvinor.mtyg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.base.BaseListAdapter;
import com.alvinor.mtyg.adapter.base.ViewHolder;
import com.alvinor.mtyg.bean.SecondClassify;
import com.alvinor.mtyg.util.ImageLoadOptions;

import java.util.List;

/**
 * 商品二级分类Adapter
 * 
 */
@SuppressLint("InflateParams")
public class SecondClassifyAdapter extends BaseListAdapter<SecondClassify> {

	public SecondClassifyAdapter(Context context, List<SecondClassify> msgList) {
		super(context, msgList);
	}

	private View createViewByType() {
		return mInflater.inflate(R.layout.servicer_item_list, null);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		// Because view starts as null, this check always passes, so every call inflates a fresh
		// row and convertView is never reused.
		View view = null;
		SecondClassify item = list.get(position);
		if (null == view) {
			view = createViewByType();
		}
		setData(item, view, position);
		return view;
	}

	private void setData(SecondClassify item, View convertView, int position) {
		ImageView goods_image = ViewHolder.get(convertView, R.id.servicer_image);
		TextView goods_name = ViewHolder.get(convertView, R.id.servicer_name);

		// The URL is trimmed before loading, so getImgUrl must not return null or this line throws
		// a NullPointerException.
		ImageLoader.getInstance().displayImage(item.getImgUrl().trim(), goods_image, ImageLoadOptions.getEmptyOptions());
		goods_name.setText(item.getName());
	}

}
