/*
 * Sets the mystore_local_storedetail layout with a fixed my_shop_details title and calls initBack;
 * it reads no extras in this class.
 */
package com.alvinor.mtyg.mystore.activity;

import android.os.Bundle;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.mystore.base.MyStoreBaseActivity;

/**
 * 门店详情（localservice/storedetail 链接打开）。
 */
public class MyStoreLocalStoreDetailActivity extends MyStoreBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mystore_local_storedetail);
		initTitle(getString(R.string.my_shop_details));
		initBack();
	}
}
