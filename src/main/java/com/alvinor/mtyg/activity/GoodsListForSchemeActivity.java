package com.alvinor.mtyg.activity;

import android.os.Bundle;

import com.loopj.android.http.RequestParams;
import com.alvinor.mtyg.util.GSONUtils;

/**
 * Goods list opened from a matan link: the link's values are the list's filters.
 */
public class GoodsListForSchemeActivity extends GoodsListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("title");
		if (title != null) {
			initTitle(title);
		}
	}

	@Override
	protected void putFilters(RequestParams params) {
		for (String key : new String[] { "ClassId", "SaleType", "orderCriteria", "Keyword", "brandid", "secondtype" }) {
			params.put(key, GSONUtils.toJson(getIntent().getStringExtra(key)));
		}
	}
}
