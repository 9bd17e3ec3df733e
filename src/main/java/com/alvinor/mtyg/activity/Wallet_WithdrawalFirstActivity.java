/*
 * Sets the transfer layout and the wallet_withdrawal_title string, then calls initBack; it reads
 * no extras and sends no request.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;

import com.alvinor.mtyg.R;

/**
 * 转账（moneypage/transactionmoney 链接打开）。
 */
public class Wallet_WithdrawalFirstActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_withdrawal_first);
		initTitle(getString(R.string.wallet_withdrawal_title));
		initBack();
	}
}
