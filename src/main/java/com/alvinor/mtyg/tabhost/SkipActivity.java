/*
 * Chat tab screen: it shows activity_talk_temp titled with the intent's title extra, falls back to
 * the chat string when that extra is absent, and starts NotificService each time it is created.
 */
package com.alvinor.mtyg.tabhost;

import android.content.Intent;
import android.os.Bundle;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.activity.BaseActivity;
import com.alvinor.mtyg.service.NotificService;

/**
 * 马聊 tab root.
 */
public class SkipActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talk_temp);
		String title = getIntent().getStringExtra("title");
		initTitle(title != null ? title : getString(R.string.chat));
		startService(new Intent(this, NotificService.class));
	}
}
