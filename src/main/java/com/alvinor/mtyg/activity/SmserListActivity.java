package com.alvinor.mtyg.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.SmserAdapter;
import com.alvinor.mtyg.bean.SmserInfo;

import java.util.ArrayList;

/**
 * SMS invitation: contacts get the strsendmsg text.
 */
public class SmserListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smser_list);
		initTitle(getString(R.string.smser_title));
		initBack();
		ListView listview = (ListView) findViewById(R.id.smser_listview);
		listview.setAdapter(new SmserAdapter(mContext, new ArrayList<SmserInfo>(), getIntent().getStringExtra("strsendmsg")));
	}
}
