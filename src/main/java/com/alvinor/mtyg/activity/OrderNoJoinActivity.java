/*
 * Shows the not-accepted orders layout under its title through the inherited title and back setup,
 * and loads nothing here.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;

import com.alvinor.mtyg.R;

/**
 * 未接单。
 */
public class OrderNoJoinActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_no_join);
		initTitle(getString(R.string.order_no_join));
		initBack();
	}
}
