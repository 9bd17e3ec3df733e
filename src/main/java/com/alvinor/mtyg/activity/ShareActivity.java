/*
 * Shows the share layout under the common share title through the inherited title and back setup,
 * and nothing more.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;

import com.alvinor.mtyg.R;

/**
 * 分享（share 链接打开）。
 */
public class ShareActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_activity);
		initTitle(getString(R.string.common_share));
		initBack();
	}
}
