package com.alvinor.mtyg.news.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.bean.MsgNewsinfo;
import com.alvinor.mtyg.news.adapter.NewsMainListAdapter;
import com.alvinor.mtyg.news.base.NewsBaseActivity;

import java.util.ArrayList;

/**
 * News list.
 */
public class NewsMainActivity extends NewsBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_main);
		initTitle(getString(R.string.news_main_title));
		initBack();
		ListView listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(new NewsMainListAdapter(mContext, new ArrayList<MsgNewsinfo>()));
	}
}
