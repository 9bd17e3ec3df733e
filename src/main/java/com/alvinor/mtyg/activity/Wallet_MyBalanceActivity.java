/*
 * Shows the balance screen. The amount is the balacenumber intent extra, displayed exactly as the
 * caller formatted it, with no parsing and no request here.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alvinor.mtyg.R;

/**
 * 我的余额。
 */
public class Wallet_MyBalanceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_mybalance);
		initTitle(getString(R.string.account_balance));
		initBack();
		((TextView) findViewById(R.id.wallet_tv_money)).setText(getIntent().getStringExtra("balacenumber"));
	}
}
