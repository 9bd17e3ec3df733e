/*
 * Turns a list of MsgNewsinfo items into rows of the news main list. Each row is inflated from one
 * layout and filled with the item's picture, which the shared ImageLoader loads asynchronously,
 * plus its title and source text.
 */
package com.alvinor.mtyg.news.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.base.BaseListAdapter;
import com.alvinor.mtyg.adapter.base.ViewHolder;
import com.alvinor.mtyg.bean.MsgNewsinfo;
import com.alvinor.mtyg.util.ImageLoadOptions;

import java.util.List;

@SuppressLint("InflateParams")
public class NewsMainListAdapter extends BaseListAdapter<MsgNewsinfo> {

	public NewsMainListAdapter(Context context, List<MsgNewsinfo> msgList) {
		super(context, msgList);
	}

	private View createViewByType() {
		// With a null parent, the layout's root layout parameters are not applied to the inflated
		// view.
		return mInflater.inflate(R.layout.news_item_mainlist, null);
	}

	/**
	 * Returns the row for position by inflating a new news_item_mainlist view and filling it from
	 * list.get(position) through setData, so position must lie within the list.
	 */
	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		View view = null;
		MsgNewsinfo item = list.get(position);

		if (view == null) {
			view = createViewByType();
		}
		setData(item, view, position);

		return view;
	}

	/**
	 * Looks up the row's widgets through ViewHolder.get and binds the item: the picture name goes
	 * to ImageLoader as the image URI with the shared photo options, and source and title go to
	 * their TextViews.
	 */
	private void setData(MsgNewsinfo item, View convertView, int position) {
		LinearLayout layout = ViewHolder.get(convertView,
				R.id.newslist_layout);
		ImageView news_image = ViewHolder.get(convertView, R.id.news_image);
		TextView news_title = ViewHolder.get(convertView, R.id.news_title);
		TextView news_source = ViewHolder.get(convertView, R.id.news_source);
		ImageLoader.getInstance().displayImage(item.getPicureName(),
				news_image, ImageLoadOptions.getPhotoOptions());
		news_source.setText(item.getSource());
		news_title.setText(item.getTitle());
	}

}
