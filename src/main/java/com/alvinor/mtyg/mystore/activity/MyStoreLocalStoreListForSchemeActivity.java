/*
 * Same layout as MyStoreLocalStoreListActivity, but titled from the intent that opened it.
 */
package com.alvinor.mtyg.mystore.activity;

import android.os.Bundle;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.mystore.base.MyStoreBaseActivity;

/**
 * 本地门店列表（localservice/storelist 链接打开）。
 */
public class MyStoreLocalStoreListForSchemeActivity extends MyStoreBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mystore_local_store_list);
		// Uses the TitleValue extra when present and otherwise the mystore_localstore string, so a
		// link can name the list.
		initTitle(getIntent().getStringExtra("TitleValue") != null ? getIntent().getStringExtra("TitleValue") : getString(R.string.mystore_localstore));
		initBack();
	}
}
