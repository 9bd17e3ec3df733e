/*
 * Shows the store management screen: sets its layout and title string, then calls initBack; it
 * loads no data.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;

import com.alvinor.mtyg.R;

/**
 * 门店管理。
 */
public class StoreManageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_manage);
		initTitle(getString(R.string.store_manage_title));
		initBack();
	}
}
