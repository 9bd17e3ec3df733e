/*
 * Shows the bank-card layout with a title bar and back control; it reads no intent data and does
 * nothing further.
 */
package com.alvinor.mtyg.bankunitpay;

import android.os.Bundle;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.activity.BaseActivity;

/**
 * 添加银行卡（unionpay/addcards 链接打开）。
 */
public class AddCardsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcards);
		initTitle(getString(R.string.bank_card));
		initBack();
	}
}
