/*
 * Chat room detail screen that sets the talk_activity_chatroomdetail layout, its title and
 * initBack; it holds no other logic.
 */
package com.alvinor.mtyg.talk.activity;

import android.os.Bundle;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.activity.BaseActivity;

/**
 * 聊天室信息（maliao/roominfo 链接打开）。
 */
public class TalkChatRoomDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_activity_chatroomdetail);
		initTitle(getString(R.string.chatroomdetail_tv_title));
		initBack();
	}
}
