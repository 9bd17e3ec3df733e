/*
 * Shows the store daily-report layout under the yesterday title with the inherited title and back
 * setup, and loads no data itself.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;

import com.alvinor.mtyg.R;

/**
 * 门店日报（erp/storeformlist 链接打开）。
 */
public class BossShopDayActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boossshopdetalis);
		initTitle(getString(R.string.boss_yesterday));
		initBack();
	}
}
