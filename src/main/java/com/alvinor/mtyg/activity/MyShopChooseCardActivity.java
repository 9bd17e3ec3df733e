/*
 * Shows the membership-card choice layout under its title through the inherited title and back
 * setup; this class reads no extras and loads nothing.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;

import com.alvinor.mtyg.R;

/**
 * 选择会员卡（usercenter/choosemembercard 链接打开）。
 */
public class MyShopChooseCardActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myshop_choosecard);
		initTitle(getString(R.string.choose_the_membership_card));
		initBack();
	}
}
