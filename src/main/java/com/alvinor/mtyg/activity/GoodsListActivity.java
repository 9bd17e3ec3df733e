package com.alvinor.mtyg.activity;

import android.os.Bundle;

import com.loopj.android.http.RequestParams;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.util.GSONUtils;

/**
 * Goods search results (opened with search, type): the goods list of GoodsListSnapActivity for the search word.
 */
public class GoodsListActivity extends GoodsListSnapActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle(getString(R.string.goods_list));
	}

	@Override
	protected void putFilters(RequestParams params) {
		params.put("Keyword", GSONUtils.toJson(getIntent().getStringExtra("search")));
	}
}
