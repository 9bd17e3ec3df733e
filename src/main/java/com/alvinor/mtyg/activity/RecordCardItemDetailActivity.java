/*
 * Shows the card spending-detail layout and copies the cardNo extra into cardno_tv. A missing
 * extra leaves that text empty, and no request is sent.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alvinor.mtyg.R;

/**
 * 会员卡消费明细（usercenter/cardcostdetail 链接打开）。
 */
public class RecordCardItemDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_card_item_detail);
		initTitle(getString(R.string.card_item_detail));
		initBack();
		((TextView) findViewById(R.id.cardno_tv)).setText(getIntent().getStringExtra("cardNo"));
	}
}
