/*
 * Shows the version-three category layout under the classify title with the inherited title and
 * back setup, and loads nothing here.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;

import com.alvinor.mtyg.R;

/**
 * Category browser.
 */
public class ClassifyList_v3Activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classify_list_v3);
		initTitle(getString(R.string.classify));
		initBack();
	}
}
