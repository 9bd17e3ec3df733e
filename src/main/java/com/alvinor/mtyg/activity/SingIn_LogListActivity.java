/*
 * Lists bonus-account entries of type ACCOUNT_STATUS_IN page by page in an XListView that loads
 * more on pull-up only. loadData requests the page held in page_num and appends the reply's List.
 * page_num advances only on a State of 1, so a failed or rejected page is requested again on the
 * next pull. loadfinish is false while a request is in flight, and onLoadMore ignores pulls until
 * onFinish resets it and stops the footer.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.SignIn_LogListAdapter;
import com.alvinor.mtyg.bean.Message;
import com.alvinor.mtyg.bean.MsgAccountLog;
import com.alvinor.mtyg.bean.Page;
import com.alvinor.mtyg.common.CharConst;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.LogUtil;
import com.alvinor.mtyg.view.xlist.XListView;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 签到记录：积分账户的转入明细（MEGetAccoutlogs2），每页 10 条。
 */
public class SingIn_LogListActivity extends BaseActivity implements XListView.IXListViewListener {

	private static final String TAG = "SingIn_LogListActivity";

	private XListView listView;
	private SignIn_LogListAdapter adapter;
	/**
	 * Holds the 1-based page to fetch next; after pages 1 and 2 succeed, it is 3.
	 */
	private int page_num = 1;
	/**
	 * True when no request is running, so two pulls cannot fetch the same page twice.
	 */
	private boolean loadfinish = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin_loglist);
		initTitle(getString(R.string.loglist_tv_title));
		initBack();
		listView = (XListView) findViewById(R.id.list_listview);
		adapter = new SignIn_LogListAdapter(this, new ArrayList<MsgAccountLog>());
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this, 1);
		listView.setAdapter(adapter);
		loadData();
	}

	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("_Interface", "Matan.User_1");
		params.put("_Methed", "MEGetAccoutlogs2");
		// deviceid and verify go with userId on this call, so getUserInfo() must return a user
		// here.
		params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));
		params.put("verify", GSONUtils.toJson(getUserInfo().verify));
		params.put("userId", GSONUtils.toJson(getUserInfo().userId));
		params.put("acctype", GSONUtils.toJson(CharConst.ACCOUNT_TYPE_BONUS));
		params.put("type", GSONUtils.toJson(CharConst.ACCOUNT_STATUS_IN));
		params.put("page", GSONUtils.toJson(page_num));
		params.put("pagecount", GSONUtils.toJson(10));
		HttpUtil.post("http://api.example/", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.e(TAG, "http://api.example/", throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				Message<Page<MsgAccountLog>> dataPackage = GSONUtils.fromJson(data, new TypeToken<Message<Page<MsgAccountLog>>>() {
				});
				if (dataPackage.State == 1) {
					// Entries are appended, not replaced, and an empty List still advances
					// page_num.
					adapter.addAll(dataPackage.Body.List);
					page_num++;
				} else {
					AppToast.toastShortMessageWithNoticfi(mContext, dataPackage.CustomMessage);
				}
			}

			@Override
			public void onStart() {
				loadfinish = false;
			}

			@Override
			public void onFinish() {
				// onFinish runs after both success and failure, so the footer stops and further
				// loading reopens either way.
				listView.stopLoadMore();
				loadfinish = true;
			}
		});
	}

	@Override
	public void onRefresh(int id) {
	}

	@Override
	public void onLoadMore(int id) {
		if (loadfinish) {
			loadData();
		}
	}
}
