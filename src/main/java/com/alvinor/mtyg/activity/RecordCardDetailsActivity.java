/*
 * Shows the membership-card detail layout and puts the cardNo extra into cardno_tv. A missing
 * extra leaves that text empty, and nothing else is loaded.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alvinor.mtyg.R;

/**
 * 会员卡详情（usercenter/membercarddetail 链接打开）。
 */
public class RecordCardDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_details);
		initTitle(getString(R.string.card_details));
		initBack();
		((TextView) findViewById(R.id.cardno_tv)).setText(getIntent().getStringExtra("cardNo"));
	}
}
