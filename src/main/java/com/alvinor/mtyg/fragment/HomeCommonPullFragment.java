/*
 * Shows the same advertising block as HomeCommonFragment, but inside a pull-to-load XListView. The
 * goods grid is inflated from a separate layout and added to that list as a header view.
 * onCreateView calls find, initGridView, initListView and then loadData. initGridView must come
 * before initListView, which adds the inflated grid layout as the header, and loadData needs the
 * adapter and title view. Pull-to-refresh is turned off, and loading more only raises a toast.
 * Header and item taps behave as in HomeCommonFragment.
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
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.activity.GoodsDetailsActivity;
import com.alvinor.mtyg.adapter.SpecialGoodsAdapter;
import com.alvinor.mtyg.bean.MsgAdvBlock;
import com.alvinor.mtyg.bean.SaleInfo;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.view.MyGridView;
import com.alvinor.mtyg.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

public class HomeCommonPullFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private RelativeLayout recommend_layout;
	private TextView special_text;

	private List<SaleInfo> list;
	private SpecialGoodsAdapter adapter;
	private MsgAdvBlock mBlock;
	private static final String TAG = "HomeCommonFragment";
	private MyGridView gridview;
	/**
	 * Root of the separately inflated grid layout, later added as the list's header view.
	 */
	private View layout;
	private XListView listview;

	/**
	 * Used by the system when it recreates the fragment; the block comes back from the arguments.
	 */
	public HomeCommonPullFragment() {
	}

	/**
	 * The block is given here, kept in the arguments, and read later by loadData and onClick.
	 */
	public HomeCommonPullFragment(MsgAdvBlock mBlock) {
		this.mBlock = mBlock;
		Bundle args = new Bundle();
		args.putString("block", GSONUtils.toJson(mBlock));
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mBlock == null) {
			// Restores the block from its JSON argument when the system recreated the fragment
			// through the no-argument constructor.
			mBlock = GSONUtils.fromJson(getArguments().getString("block"), MsgAdvBlock.class);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.home_common_fragment, container, false);
		try {
			find(v);
			initGridView(v);
			initListView(v);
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

	private void initGridView(View v){
		// The grid does not come from the fragment view: it lives in its own inflated layout, so v
		// is not read here.
		layout = inflateView(R.layout.goods_list_grid);
		gridview = (MyGridView) layout.findViewById(R.id.goods_grid);
		gridview.setOnItemClickListener(this);
		list = new ArrayList<SaleInfo>();
		adapter = new SpecialGoodsAdapter(getActivity(), list);
		gridview.setAdapter(adapter);
	}
	
	private void initListView(View v) {
		listview = (XListView) v.findViewById(R.id.goods_listview);
		// The list gets no goods adapter; its rows come only from the header that holds the grid.
		listview.setAdapter(null);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(false);
		// With pauseOnScroll false and pauseOnFling true, image loading pauses only while the list
		// is flung.
		listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		listview.setRefreshTime();
		listview.startLoadMore();
		listview.setXListViewListener(this, 1);
		// Mounts the grid layout inside the list, so the goods scroll together with the
		// pull-to-load footer.
		listview.addHeaderView(layout);
	}
	
	
	private void loadData() throws Exception {
		adapter.addAll(mBlock.getAdvGoods());
		special_text.setText(mBlock.getTitle());
		if (mBlock.getTitleImage() != null && mBlock.getTitleImage().getImageUrl() != null) {
			// Loaded off the main thread by the image loader, which also closes the stream.
			ImageLoader.getInstance().loadImage(mBlock.getTitleImage().getImageUrl(), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
		// The grid is its own AdapterView, so arg2 counts only grid items and indexes adapter.list
		// directly, unaffected by the list header.
		intent.putExtra("goodsId", adapter.list.get(arg2).GoodsId);
		startActivity(intent);
		
	}

	@Override
	public void onRefresh(int id) {
	}

	@Override
	public void onLoadMore(int id) {
		// Shows a short toast and adds no goods.
		AppToast.toastShortMessage(getActivity(), "aaa");
	}
}
