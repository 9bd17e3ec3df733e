/*
 * Fills four text views from the launching intent's extras: the store name, the date range joined
 * by " - ", the flag extra as the heading, and total_cost.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alvinor.mtyg.R;

/**
 * 业绩详情：门店、日期段、项目与金额。
 */
public class SingleEmplyeeDetalisV2Activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_emplyee_detalisv2);
		initTitle(getString(R.string.my_single_employees_details));
		initBack();
		// getExtras() must be non-null. String.valueOf turns a missing storeName, flag or
		// total_cost into the text "null", and missing dates give "null - null".
		Bundle extras = getIntent().getExtras();
		((TextView) findViewById(R.id.store_name)).setText(String.valueOf(extras.get("storeName")));
		((TextView) findViewById(R.id.one_time)).setText(extras.getString("beginDate") + " - " + extras.getString("endDate"));
		((TextView) findViewById(R.id.tv_title)).setText(String.valueOf(extras.get("flag")));
		((TextView) findViewById(R.id.total_cost)).setText(String.valueOf(extras.get("total_cost")));
	}
}
