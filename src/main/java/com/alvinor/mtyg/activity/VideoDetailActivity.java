/*
 * Shows the video detail layout. Its title is the title extra when present, or the generic video
 * title when that extra is missing.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;

import com.alvinor.mtyg.R;

/**
 * Video detail (title, CityId holds the video id).
 */
public class VideoDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videodetails);
		String title = getIntent().getStringExtra("title");
		initTitle(title != null ? title : getString(R.string.video_title));
		initBack();
	}
}
