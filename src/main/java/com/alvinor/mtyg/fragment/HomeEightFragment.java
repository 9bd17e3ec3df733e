/*
 * Fetches the shop's nearby goods from the HTTP API and shows them in a grid laid out as a single
 * horizontal row. The request carries the interface and method names, the device id and, when
 * logged in, the user's passport id. If the response has State 1, a non-empty body fills the grid
 * and shows the page, and an empty body hides it. Tapping the header opens MyStoreHomeActivity.
 * Tapping an item opens MyStoreLocalGoodsDetailsActivity with type 1 and the goods id.
 * onCreateView runs find, initGridView and loadData in that order, so the views and adapter exist
 * before the response arrives.
 */
package com.alvinor.mtyg.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.GoodsListAdapter;
import com.alvinor.mtyg.bean.Message;
import com.alvinor.mtyg.bean.SaleInfo;
import com.alvinor.mtyg.mystore.activity.MyStoreHomeActivity;
import com.alvinor.mtyg.mystore.activity.MyStoreLocalGoodsDetailsActivity;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.LogUtil;
import com.alvinor.mtyg.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class HomeEightFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private RelativeLayout recommend_layout;
	private LinearLayout home_eight_ll_page;

	private List<SaleInfo> list;
	private GoodsListAdapter adapter;
	private static final String TAG = "HomeEightFragment";
	private MyGridView gridview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		System.out.println("RightFragment--->onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.home_eight, container, false);
		find(v);
		initGridView(v);
		loadData();
		return v;
	}

	private void initGridView(View v) {
		gridview = (MyGridView) v.findViewById(R.id.home_grid);
		gridview.setOnItemClickListener(this);
		list = new ArrayList<SaleInfo>();
		adapter = new GoodsListAdapter(getActivity(), list);
		gridview.setAdapter(adapter);		
	}

	/**
	 * Sizes the grid as one row with one column per item, in dp scaled by screen density. Example:
	 * 3 items at density 2.0 give a grid width of 3 × 174 × 2 = 1044 px, a column width of 170 × 2
	 * = 340 px and 3 columns.
	 */
	@SuppressWarnings("deprecation")
	private void setGridView(List<SaleInfo> mList) {
		int size = mList.size();
		int length = 170;
		DisplayMetrics dm = new DisplayMetrics();
		getActivity()
				.getWindowManager()
				.getDefaultDisplay()
				.getMetrics(dm);
		float density = dm.density;
		int gridviewWidth = (int) (size * 174 * density);
		int itemWidth = (int) (length * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
		gridview.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
		gridview.setColumnWidth(itemWidth); // 设置列表项宽
		// This spacing is in raw pixels and is not scaled by density.
		gridview.setHorizontalSpacing(5); // 设置列表项水平间距
		gridview.setStretchMode(GridView.NO_STRETCH);
		gridview.setNumColumns(size); // 设置列数量=列表集合数
		// The grid shows a new adapter over mList. The field adapter is also handed mList, so that
		// onItemClick looks items up in the same list.
		GoodsListAdapter adapterList = new GoodsListAdapter(getActivity(), mList);
		gridview.setAdapter(adapterList);
		adapter.changeList(mList, 0);
	}

	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("_Interface", "Matan.ShopAbout_1");
		params.put("_Methed", "MERoundGoodsList");
		// The device id and passport id are sent JSON-encoded through GSONUtils.toJson rather than
		// as raw strings.
		params.put("deviceid", GSONUtils.toJson(getDeviceId()));
		// The passport id is added only when the stored "is_login" flag is true.
		if (isLogin()) {
			params.put("passportid", GSONUtils.toJson(getUser().userId));
		}
		HttpUtil.post("http://api-shop.example/", params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<Message<List<SaleInfo>>> token = new TypeToken<Message<List<SaleInfo>>>() {};
				Message<List<SaleInfo>> dataPackage = GSONUtils.fromJson(data, token);
				// 页面已关闭（fragment 已脱离 activity）时不再布置网格
				if (getActivity() == null) {
					return;
				}
				// Any other state leaves the grid and the page visibility as they were.
				if (dataPackage.State == 1) {
					if (dataPackage.Body.size() != 0) {
						setGridView(dataPackage.Body);
						home_eight_ll_page.setVisibility(View.VISIBLE);
					}else {
						home_eight_ll_page.setVisibility(View.GONE);
					}
					
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Failures are only logged, and the page keeps its layout state.
				LogUtil.e(TAG, "http://api-shop.example/", throwable);
			}

		});
	}

	private void find(View v) {
		home_eight_ll_page = (LinearLayout) v.findViewById(R.id.home_eight_ll_page);
		recommend_layout = (RelativeLayout) v.findViewById(R.id.recommend_layout);
		recommend_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Only the header layout has this listener, so only its id is handled.
		switch (v.getId()) {
			case R.id.recommend_layout:
				intent.setClass(getActivity(), MyStoreHomeActivity.class);
				startActivity(intent);
				break;
		}

	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), MyStoreLocalGoodsDetailsActivity.class);
		intent.putExtra("type", 1);
		// The position indexes the field adapter's list, which setGridView kept pointing at the
		// data the grid shows.
		intent.putExtra("goodsId", adapter.list.get(arg2).GoodsId);
		startActivity(intent);	
	}
}
