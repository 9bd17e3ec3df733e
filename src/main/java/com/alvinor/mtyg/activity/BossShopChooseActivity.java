package com.alvinor.mtyg.activity;

import android.os.Bundle;

import com.alvinor.mtyg.R;

/**
 * 选择门店（erp/billing、erp/storelist 链接打开）。
 */
public class BossShopChooseActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bossshopchoose);
		initTitle(getString(R.string.bossshopchoose_title));
		initBack();
	}
}
