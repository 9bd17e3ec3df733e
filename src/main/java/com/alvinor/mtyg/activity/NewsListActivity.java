/*
 * Shows the server's message list for the signed-in user. onCreate builds the list view before
 * load, so the adapter already exists when the reply arrives. load posts the list request only
 * when the user is logged in, and a successful reply replaces the adapter's contents. Tapping a
 * row opens that item's IconUrl with a VIEW intent; pull-to-refresh and load-more are turned off,
 * so the list is fetched once per creation.
 */
package com.alvinor.mtyg.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.NewsAdapter;
import com.alvinor.mtyg.bean.Message;
import com.alvinor.mtyg.bean.MsgList;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.LogUtil;
import com.alvinor.mtyg.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class NewsListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	/**
	 * The adapter owns the list it was created with, and onItemClick reads items back through
	 * adapter.list.
	 */
	private NewsAdapter adapter;
	private List<MsgList> list;
	private static final String TAG = "NewsListActivity";
	private XListView listView;
	private TextView action;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newslist);
		initTitle(getResources().getString(R.string.news_center));
		initBack();
		initAction();
		initListView();
		load();
	}

	private void initAction() {
		action = (TextView) findViewById(R.id.action);
		action.setVisibility(View.GONE);
	}

	private void initListView() {
		listView = (XListView) findViewById(R.id.news_listview);
		list = new ArrayList<MsgList>();
		adapter = new NewsAdapter(this, list);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		// pause image loading while the list is flung
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, true));
		listView.setRefreshTime();
		listView.startLoadMore();
		// The id 1 is passed back into onRefresh and onLoadMore, which both ignore it.
		listView.setXListViewListener(this, 1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	private void load() {
		// A user who is not logged in only sees a toast; no request is sent and the list stays
		// empty.
		if(!isLogin()){
			AppToast.toastShortMessage(mContext, "请先登录马潭易购。");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("_Interface", "Matan.SystemAbout_1");
		params.put("_Methed", "MEmsgListInfo");
		params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));
		params.put("verify", GSONUtils.toJson(getUserInfo().verify));
		params.put("userId", GSONUtils.toJson(getUserInfo().userId));

		HttpUtil.post("http://api-ys.shop.example/", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				LogUtil.i(TAG, responseString);
				TypeToken<Message<List<MsgList>>> token = new TypeToken<Message<List<MsgList>>>(){};
				// The date pattern tells the JSON reader how to parse date fields in each MsgList.
				Message<List<MsgList>> dataPackage = GSONUtils.fromJson(responseString, token,"yyyy-MM-dd");
				if (dataPackage.State == 1) {
					// The received Body replaces the items shown; an error State leaves the list
					// as it was and shows the server message.
					adapter.changeList(dataPackage.Body, 0);
				} else {
					AppToast.toastShortMessageWithNoticfi(mContext,
							dataPackage.CustomMessage);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.e(TAG, "http://api-ys.shop.example/", throwable);
			}

			@Override
			public void onStart() {
				dialog.show();
			}

			@Override
			public void onFinish() {
				dialog.dismiss();
			}

		});
	}
	/**
	 * Both callbacks are empty because pull refresh and load-more are disabled.
	 */
	@Override
	public void onRefresh(int id) {
		
	}

	@Override
	public void onLoadMore(int id) {
	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is shifted down by one, so the first data row, at position 1, maps to index
		// 0.
		MsgList tempList = adapter.list.get(position - 1);
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		// A null or empty IconUrl makes the tap do nothing; otherwise the URL goes to whichever
		// app handles VIEW.
		if(tempList.IconUrl != null && !"".equals(tempList.IconUrl)){
			Uri content_url = Uri.parse(tempList.IconUrl);
			intent.setData(content_url);
			startActivity(intent);
		}
	}
}
