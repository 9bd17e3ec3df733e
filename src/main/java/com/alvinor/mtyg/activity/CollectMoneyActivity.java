/*
 * Shows the collect-money layout under its title through the inherited title and back setup; this
 * class reads no extras and sends no requests.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;

import com.alvinor.mtyg.R;

/**
 * 收款（moneypage/shoukuan 链接打开）。
 */
public class CollectMoneyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collectmoney);
		initTitle(getString(R.string.collect_money_tv_title));
		initBack();
	}
}
