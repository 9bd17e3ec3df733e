/*
 * Shows the scheme-opened store list layout under the local-store title through the inherited
 * title and back setup, and loads nothing here.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;

import com.alvinor.mtyg.R;

/**
 * 门店列表（other/getshopcoordinate 链接打开）。
 */
public class CommonStoreListForSchemeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity_storelistforscheme);
		initTitle(getString(R.string.mystore_localstore));
		initBack();
	}
}
