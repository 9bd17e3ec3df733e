/*
 * Shows the membership-card list layout under its title through the inherited title and back
 * setup, and loads no data here.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;

import com.alvinor.mtyg.R;

/**
 * 会员卡列表（usercenter/membercardlist 链接打开）。
 */
public class RecordsConsumptionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.records_consumption);
		initTitle(getString(R.string.membership_card));
		initBack();
	}
}
