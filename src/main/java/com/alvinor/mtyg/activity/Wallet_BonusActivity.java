/*
 * Sets the bonus layout and title, then calls initBack; the screen reads no intent extras and
 * makes no requests of its own.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;

import com.alvinor.mtyg.R;

/**
 * 奖金转账（moneypage/bonustransact 链接打开）。
 */
public class Wallet_BonusActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_bonus);
		initTitle(getString(R.string.bonus_tv_title));
		initBack();
	}
}
