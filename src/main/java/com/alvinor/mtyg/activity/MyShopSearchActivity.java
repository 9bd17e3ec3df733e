/*
 * Shows the store search layout under the myshop title through the inherited title and back setup,
 * and loads nothing here.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;

import com.alvinor.mtyg.R;

/**
 * 选择门店（usercenter/choosestores 链接打开）。
 */
public class MyShopSearchActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myshopsearch);
		initTitle(getString(R.string.myshop));
		initBack();
	}
}
