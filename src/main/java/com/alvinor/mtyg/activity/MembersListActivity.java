/*
 * Pages through the user's staff list from a remote service, twenty rows per request, and appends
 * each returned page to the adapter. onCreate reads the level extra, using -1 when it is absent,
 * builds the list and issues the first request. Later requests come only from onLoadMore, and the
 * loadfinish flag gates them so that one request runs at a time. The page number sent with each
 * request is derived from how many rows list already holds.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.MembersListAdapter;
import com.alvinor.mtyg.bean.Message;
import com.alvinor.mtyg.bean.MsgStaffList;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.CollectionUtils;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.LogUtil;
import com.alvinor.mtyg.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MembersListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private static final String TAG = "MembersListActivity";
	private MembersListAdapter adapter;
	private XListView listView;
	/**
	 * True while no request is running: onStart clears it and onFinish sets it back, so onLoadMore
	 * ignores load-more pulls that arrive mid-request.
	 */
	private boolean loadfinish=true;
	private List<MsgStaffList> list;
	private int level;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.members_list);
		initTitle(getResources().getString(R.string.members_list));
		initBack();
		level=getIntent().getIntExtra("level", -1);
		initListView();
		loadData();
	}

	private void initListView() {
		listView = (XListView) findViewById(R.id.members_listview);
		list = new ArrayList<>();
		adapter = new MembersListAdapter(this, list);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		listView.setRefreshTime();
		listView.startLoadMore();
		listView.setXListViewListener(this, 1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	// Requests the next page of staff members (20 per page)
	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("_Interface", "Matan.User_1");
		params.put("_Methed", "MEMyStaffList");
		params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));
		params.put("verify", GSONUtils.toJson(getUserInfo().verify));
		params.put("userId", GSONUtils.toJson(getUserInfo().userId));
		params.put("level", GSONUtils.toJson(level));
		// Integer division picks the page: 0 rows gives page 1, 40 rows gives 40/20+1 = 3, and 25
		// rows gives 2, so a short last page leads to page 2 being requested again.
		params.put("page", GSONUtils.toJson(list.size()/20+1));
		params.put("pagecount", GSONUtils.toJson(20));
		HttpUtil.post("http://api.example/", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request is only logged; the list is left as it is, and onFinish still
                // resets the loading state.
                LogUtil.e(TAG, "http://api.example/", throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
				TypeToken<Message<List<MsgStaffList>>> token=new TypeToken<Message<List<MsgStaffList>>>(){};
				Message<List<MsgStaffList>> dataPackage =GSONUtils.fromJson(data,token);
				if(dataPackage.State == 1){
					// A page is appended only when Body has rows and the first row's recnums
					// differs from the adapter's current row count; otherwise the response is
					// dropped.
					if(CollectionUtils.isNotEmpty(dataPackage.Body)&&dataPackage.Body.get(0).recnums.intValue()!=adapter.list.size()){
						adapter.addAll(dataPackage.Body);
					}
				}else {
					// Any State other than 1 shows the server's CustomMessage as a short toast,
					// and no rows are added.
					AppToast.toastShortMessageWithNoticfi(mContext,dataPackage.CustomMessage);
				}
            }

            @Override
			public void onStart() {
				loadfinish=false;
			}

			@Override
			public void onFinish() {
				// The async HTTP handler calls onFinish after both success and failure, so the
				// load-more indicator always stops and loadfinish is always restored.
				listView.stopLoadMore();
				loadfinish=true;
			}

        });
	}

	@Override
	public void onRefresh(int id) {

	}

	@Override
	public void onLoadMore(int id) {
		if(loadfinish){
			loadData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
