/*
 * Sets the bind-bank layout and its title string, then calls initBack; nothing else runs, and no
 * data is loaded.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;

import com.alvinor.mtyg.R;

/**
 * 绑定银行卡。
 */
public class Wallet_BindBankActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_bindbank);
		initTitle(getString(R.string.bindbank_tv_bindbank));
		initBack();
	}
}
