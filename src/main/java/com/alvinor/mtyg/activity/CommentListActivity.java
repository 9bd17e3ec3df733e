/*
 * Shows the comment list layout under its title; this class itself reads no extras and loads no
 * data.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;

import com.alvinor.mtyg.R;

/**
 * Comments of one goods (goodsId).
 */
public class CommentListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_list);
		initTitle(getString(R.string.comment_list));
		initBack();
	}
}
