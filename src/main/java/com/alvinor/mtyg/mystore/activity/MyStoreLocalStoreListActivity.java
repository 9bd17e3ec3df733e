/*
 * Sets the mystore_local_store_list layout with the mystore_localstore title and calls initBack;
 * no data or extras are handled here.
 */
package com.alvinor.mtyg.mystore.activity;

import android.os.Bundle;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.mystore.base.MyStoreBaseActivity;

/**
 * 本地门店搜索结果。
 */
public class MyStoreLocalStoreListActivity extends MyStoreBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mystore_local_store_list);
		initTitle(getString(R.string.mystore_localstore));
		initBack();
	}
}
