/*
 * Shows the video home screen with its layout and title string; it reads no extras and loads no
 * data.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;

import com.alvinor.mtyg.R;

/**
 * Video home.
 */
public class VideoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video);
		initTitle(getString(R.string.video_title));
		initBack();
	}
}
