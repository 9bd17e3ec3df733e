/*
 * Shows the video list layout. The title extra becomes the screen title, with the generic video
 * title used when it is absent.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;

import com.alvinor.mtyg.R;

/**
 * Video list (title, CityId).
 */
public class VideoLevelActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_level);
		String title = getIntent().getStringExtra("title");
		initTitle(title != null ? title : getString(R.string.video_title));
		initBack();
	}
}
