/*
 * Contacts helper screen that sets the talk_activity_smser_list layout, its title and initBack; it
 * holds no other logic.
 */
package com.alvinor.mtyg.talk.activity;

import android.os.Bundle;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.activity.BaseActivity;

/**
 * 通讯录助手（maliao/telephonefriends 链接打开）。
 */
public class TalkSmserListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_activity_smser_list);
		initTitle(getString(R.string.talk_smserlist_title));
		initBack();
	}
}
