/*
 * Friend info screen that sets the talk_activity_starttalking layout, its title and initBack; it
 * holds no other logic.
 */
package com.alvinor.mtyg.talk.activity;

import android.os.Bundle;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.activity.BaseActivity;

/**
 * 好友信息（maliao/friendinfo 链接打开）。
 */
public class TalkStartTalkingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_activity_starttalking);
		initTitle(getString(R.string.talk_starttalking_title));
		initBack();
	}
}
