/*
 * Shows the more layout under its title through the inherited title and back setup, and loads no
 * data here.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;

import com.alvinor.mtyg.R;

/**
 * 更多.
 */
public class MoreActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		initTitle(getString(R.string.more));
		initBack();
	}
}
