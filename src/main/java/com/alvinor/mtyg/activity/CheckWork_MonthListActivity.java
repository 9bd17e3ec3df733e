/*
 * Shows the monthly attendance layout under its title through the inherited title and back setup,
 * and loads no data here.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;

import com.alvinor.mtyg.R;

/**
 * 月度考勤。
 */
public class CheckWork_MonthListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkwork_monthlist);
		initTitle(getString(R.string.checkwork_monthlist_title));
		initBack();
	}
}
