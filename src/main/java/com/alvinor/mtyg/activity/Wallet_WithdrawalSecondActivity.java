/*
 * Sets the scan transfer layout with the same wallet_withdrawal_title string as the first transfer
 * screen, then calls initBack; no data is loaded.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;

import com.alvinor.mtyg.R;

/**
 * 扫码转账（moneypage/transactionmoneywithscan 链接打开）。
 */
public class Wallet_WithdrawalSecondActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_withdrawal_second);
		initTitle(getString(R.string.wallet_withdrawal_title));
		initBack();
	}
}
