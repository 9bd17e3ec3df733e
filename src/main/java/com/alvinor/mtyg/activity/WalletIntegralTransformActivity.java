/*
 * Sets the layout and the integral_title string as the title, then calls initBack; the screen
 * loads no data itself.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;

import com.alvinor.mtyg.R;

/**
 * 积分兑换。
 */
public class WalletIntegralTransformActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_integral_transform);
		initTitle(getString(R.string.integral_title));
		initBack();
	}
}
