/*
 * Shows a list of news headlines fetched from the server. onCreate sets up the title bar and
 * attaches an empty NewsMainListAdapter, then loadNewsData posts the redNewsList request. On
 * success the reply is parsed as a Message wrapping a list of title strings; with State 1 each
 * title becomes a MsgNewsinfo appended to the adapter, and with any other state the server's
 * CustomMessage is toasted. A failed request is only logged, so the list then stays empty.
 */
package com.alvinor.mtyg.news.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.bean.Message;
import com.alvinor.mtyg.bean.MsgNewsinfo;
import com.alvinor.mtyg.news.adapter.NewsMainListAdapter;
import com.alvinor.mtyg.news.base.NewsBaseActivity;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * News list: the headlines of the home page's news ticker.
 */
public class NewsMainActivity extends NewsBaseActivity {

	private static final String TAG = "NewsMainActivity";
	private NewsMainListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_main);
		initTitle(getString(R.string.news_main_title));
		initBack();
		ListView listview = (ListView) findViewById(R.id.listview);
		// The adapter exists before the request is sent, so the success callback can append to it
		// directly.
		adapter = new NewsMainListAdapter(mContext, new ArrayList<MsgNewsinfo>());
		listview.setAdapter(adapter);
		loadNewsData();
	}

	private void loadNewsData() {
		RequestParams params = new RequestParams();
		params.put("_Interface", "Matan.NewsAbout_1");
		params.put("_Methed", "redNewsList");
		HttpUtil.post("http://api.example/", params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.e(TAG, "http://api.example/", throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				Message<List<String>> dataPackage = GSONUtils.fromJson(data, new TypeToken<Message<List<String>>>() {
				});
				// Only State 1 counts as success; any other value shows CustomMessage, which
				// AppToast skips when it is null or empty.
				if (dataPackage.State == 1) {
					List<MsgNewsinfo> news = new ArrayList<MsgNewsinfo>();
					for (String title : dataPackage.Body) {
						news.add(new MsgNewsinfo(title));
					}
					adapter.addAll(news);
				} else {
					AppToast.toastShortMessageWithNoticfi(mContext, dataPackage.CustomMessage);
				}
			}
		});
	}
}
