/*
 * Shows the stock-check list layout under its title through the inherited title and back setup,
 * and loads nothing itself.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;

import com.alvinor.mtyg.R;

/**
 * 盘点。
 */
public class CheckGoodsListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkgoods_list);
		initTitle(getString(R.string.checkgoods_list));
		initBack();
	}
}
