/*
 * Builds the contact list in onCreate through getContacts, which queries the phone data table once
 * and closes the cursor before sorting. SmserAdapter receives the sorted list together with the
 * strsendmsg extra.
 */
package com.alvinor.mtyg.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.SmserAdapter;
import com.alvinor.mtyg.bean.SmserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * SMS invitation: the phone's contacts, grouped by the first letter of their names, get the strsendmsg text.
 */
public class SmserListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smser_list);
		initTitle(getString(R.string.smser_title));
		initBack();
		ListView listview = (ListView) findViewById(R.id.smser_listview);
		listview.setAdapter(new SmserAdapter(mContext, getContacts(), getIntent().getStringExtra("strsendmsg")));
	}

	/** Name and number of each phone contact; sortLetters is the upper-case first letter (A-Z) or "#". */
	private List<SmserInfo> getContacts() {
		List<SmserInfo> list = new ArrayList<SmserInfo>();
		Cursor c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] {
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		// A null cursor yields an empty list instead of failing.
		if (c == null) {
			return list;
		}
		try {
			while (c.moveToNext()) {
				SmserInfo info = new SmserInfo();
				info.Sms_Name = c.getString(0);
				info.Sms_Phone = c.getString(1);
				String name = info.Sms_Name == null ? "" : info.Sms_Name.toUpperCase();
				// The (?s) flag lets .* match names containing line breaks. For "zoe", the
				// upper-cased name is "ZOE" and the group is "Z", while "9am" or an empty name
				// gets "#".
				info.sortLetters = name.matches("(?s)[A-Z].*") ? name.substring(0, 1) : "#";
				list.add(info);
			}
		} finally {
			c.close();
		}
		// The comparison uses only the group strings. "#" sorts before "A", so those contacts come
		// first, and Collections.sort is stable, so contacts keep query order within a group.
		Collections.sort(list, new Comparator<SmserInfo>() {
			@Override
			public int compare(SmserInfo a, SmserInfo b) {
				return a.sortLetters.compareTo(b.sortLetters);
			}
		});
		return list;
	}
}
