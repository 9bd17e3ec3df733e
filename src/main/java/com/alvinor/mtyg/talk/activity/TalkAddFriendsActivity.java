/*
 * Add-friends screen that sets the talk_activity_addfriends layout, the add-friends title and
 * initBack; it holds no other logic.
 */
package com.alvinor.mtyg.talk.activity;

import android.os.Bundle;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.activity.BaseActivity;

/**
 * 码聊添加（maliao/postmoments 链接打开）。
 */
public class TalkAddFriendsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_activity_addfriends);
		initTitle(getString(R.string.addfriends));
		initBack();
	}
}
