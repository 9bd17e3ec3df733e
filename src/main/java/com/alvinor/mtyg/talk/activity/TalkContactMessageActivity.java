package com.alvinor.mtyg.talk.activity;

import android.os.Bundle;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.activity.BaseActivity;

/**
 * 聊天室（maliao/chartprocess 链接及建房、加入聊天后打开）。
 */
public class TalkContactMessageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_activity_contactmessage);
		initTitle(getString(R.string.talk_contactmessage_title));
		initBack();
	}
}
