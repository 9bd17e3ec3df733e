/*
 * Shows the performance-detail layout under its title through the inherited title and back setup,
 * and loads no data here.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;

import com.alvinor.mtyg.R;

/**
 * 业绩详情。
 */
public class SingleEmplyeeDetalisActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_emplyee_detalis);
		initTitle(getString(R.string.my_single_employees_details));
		initBack();
	}
}
