/*
 * Chat home screen that sets the talk_activity_tab layout, the maliao title and initBack; it holds
 * no other logic.
 */
package com.alvinor.mtyg.talk.tabhost;

import android.os.Bundle;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.activity.BaseActivity;

/**
 * 码聊首页（maliao/contectlist 链接打开）。
 */
public class TalkTabActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_activity_tab);
		initTitle(getString(R.string.maliao_title));
		initBack();
	}
}
