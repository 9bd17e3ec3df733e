/*
 * Conversation list screen that sets the talk_activity_contactmessagelist layout, its title and
 * initBack; it holds no other logic.
 */
package com.alvinor.mtyg.talk.activity;

import android.os.Bundle;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.activity.BaseActivity;

/**
 * 会话列表（加入聊天失败后打开）。
 */
public class TalkContactMessageListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_activity_contactmessagelist);
		initTitle(getString(R.string.talk_contactmessagelist_title));
		initBack();
	}
}
