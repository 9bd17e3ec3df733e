/*
 * Friends-ring screen that sets the talk_activity_friendsringlist layout, its title and initBack;
 * it holds no other logic.
 */
package com.alvinor.mtyg.talk.activity;

import android.os.Bundle;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.activity.BaseActivity;

/**
 * 朋友圈。
 */
public class TalkFriendsRingListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_activity_friendsringlist);
		initTitle(getString(R.string.talk_friendsringlist_title));
		initBack();
	}
}
