package com.alvinor.mtyg.activity;

import android.os.Bundle;

import com.alvinor.mtyg.R;

/**
 * Goods list opened from a matan link.
 */
public class GoodsListForSchemeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_list);
		String title = getIntent().getStringExtra("title");
		initTitle(title != null ? title : getString(R.string.goods_list));
		initBack();
	}
}
