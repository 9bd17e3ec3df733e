/*
 * Shows the order list layout under the my-order title through the inherited title and back setup,
 * and loads nothing here.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;

import com.alvinor.mtyg.R;

/**
 * 我的订单（结算页与 order/list 链接打开）。
 */
public class MyOrderActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order);
		initTitle(getString(R.string.my_order));
		initBack();
	}
}
