/*
 * Sets the withdrawal layout and title, then calls initBack; no extras are read and no request is
 * made in this class.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;

import com.alvinor.mtyg.R;

/**
 * 提现（moneypage/takeoutmoney 链接打开）。
 */
public class Wallet_WithDrawCashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_withdrawalcash);
		initTitle(getString(R.string.wallet_withdrawcash_title));
		initBack();
	}
}
