/*
 * Lists the stored messages of one chat room. The room id comes from the processId string extra,
 * SQLiteDataController returns a Cursor over that room's rows, and a SimpleCursorAdapter maps the
 * userid and content columns onto the two text lines of each list item. The cursor is kept in a
 * field so onDestroy can close it when the screen goes away.
 */
package com.alvinor.mtyg.talk.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.activity.BaseActivity;
import com.alvinor.mtyg.db.SQLiteDataController;

/**
 * 聊天室（maliao/chartprocess 链接及建房、加入聊天后打开）：本聊天室已收到的消息，发送人与内容。
 */
public class TalkContactMessageActivity extends BaseActivity {

	private Cursor messages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_activity_contactmessage);
		initTitle(getString(R.string.talk_contactmessage_title));
		initBack();
		messages = SQLiteDataController.queryTalkMessages(mContext, Long.valueOf(getIntent().getStringExtra("processId")));
		ListView listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(new SimpleCursorAdapter(mContext, android.R.layout.simple_list_item_2, messages, new String[] { "userid",
				"content" }, new int[] { android.R.id.text1, android.R.id.text2 }, 0));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		messages.close();
	}
}
