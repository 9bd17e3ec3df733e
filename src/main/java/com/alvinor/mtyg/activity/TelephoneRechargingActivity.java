/*
 * Shows the phone top-up screen with its title string and a ListView backed by a
 * TelephoneRechargeAapter.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.TelephoneRechargeAapter;
import com.alvinor.mtyg.bean.IsChoose;

import java.util.ArrayList;

/**
 * Phone top-up (话费充值).
 */
public class TelephoneRechargingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.telephone_recharging);
		initTitle(getString(R.string.telephone_recharging_title));
		initBack();
		ListView listview = (ListView) findViewById(R.id.listview);
		// The adapter starts from a new empty list, and nothing in this class adds to it.
		listview.setAdapter(new TelephoneRechargeAapter(mContext, new ArrayList<IsChoose>()));
	}
}
