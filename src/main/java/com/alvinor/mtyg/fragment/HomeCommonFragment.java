/*
 * Shows one advertising block: its title, a header background loaded from the block's image URL,
 * and a grid of its goods. Tapping the header opens the block's "more" link with a VIEW intent.
 * Tapping a grid item opens GoodsDetailsActivity with type 1 and that item's goods id. The block
 * is stored as JSON in the fragment arguments so that onCreate can rebuild it after system
 * recreation. onCreateView must run find and initGridView before loadData, because loadData writes
 * into the views and adapter they set up.
 */
package com.alvinor.mtyg.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.activity.GoodsDetailsActivity;
import com.alvinor.mtyg.adapter.GoodsListAdapter;
import com.alvinor.mtyg.bean.MsgAdvBlock;
import com.alvinor.mtyg.bean.SaleInfo;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class HomeCommonFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private RelativeLayout recommend_layout;
	private TextView special_text;

	/**
	 * Backing list handed to the adapter; loadData fills it through adapter.addAll.
	 */
	private List<SaleInfo> list;
	private GoodsListAdapter adapter;
	private MsgAdvBlock mBlock;
	private static final String TAG = "HomeCommonFragment";
	private MyGridView gridview;

	/**
	 * Used by the system when it recreates the fragment; the block comes back from the arguments.
	 */
	public HomeCommonFragment() {
	}

	/**
	 * The block is given here, kept in the arguments, and read later by loadData and onClick.
	 */
	public HomeCommonFragment(MsgAdvBlock mBlock) {
		this.mBlock = mBlock;
		Bundle args = new Bundle();
		args.putString("block", GSONUtils.toJson(mBlock));
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The field is null only when the no-argument constructor was used, so the block is parsed
		// back from the "block" argument.
		if (mBlock == null) {
			mBlock = GSONUtils.fromJson(getArguments().getString("block"), MsgAdvBlock.class);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.home_common_fragment, container, false);
		// Any failure while binding views or data is logged, and the partly filled view is still
		// returned.
		try {
			find(v);
			initGridView(v);
			loadData();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return v;
	}

	private void find(View v) throws Exception {
		special_text = (TextView) v.findViewById(R.id.special_text);
		recommend_layout = (RelativeLayout) v.findViewById(R.id.recommend_layout);
		recommend_layout.setOnClickListener(this);
	}

	private void initGridView(View v) throws Exception {
		gridview = (MyGridView) v.findViewById(R.id.home_grid);
		gridview.setOnItemClickListener(this);
		list = new ArrayList<SaleInfo>();
		adapter = new GoodsListAdapter(getActivity(), list);
		gridview.setAdapter(adapter);
	}

	private void loadData() throws Exception {
		adapter.addAll(mBlock.getAdvGoods());
		special_text.setText(mBlock.getTitle());
		if (mBlock.getTitleImage() != null && mBlock.getTitleImage().getImageUrl() != null) {
			// Loaded off the main thread by the image loader, which also closes the stream.
			ImageLoader.getInstance().loadImage(mBlock.getTitleImage().getImageUrl(), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// Runs when the image finishes loading, replacing the header background with
					// the bitmap.
					recommend_layout.setBackgroundDrawable(new BitmapDrawable(recommend_layout.getResources(), loadedImage));
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.recommend_layout:
				Intent i = new Intent();
				i.setAction("android.intent.action.VIEW");
				// Whatever link the block carries is parsed here. NEW_TASK plus
				// EXCLUDE_FROM_RECENTS opens the handling app in its own task and keeps it out of
				// the recents list.
				Uri content_url = Uri.parse(mBlock.getMoreLink());
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				i.setData(content_url);
				startActivity(i);
				break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), GoodsDetailsActivity.class);
		intent.putExtra("type", 1);
		// The grid has no header rows, so the click position indexes the adapter's list directly.
		intent.putExtra("goodsId", adapter.list.get(arg2).GoodsId);
		startActivity(intent);
	}
}
