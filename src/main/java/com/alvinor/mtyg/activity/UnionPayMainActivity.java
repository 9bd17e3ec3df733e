/*
 * Sets up a titled screen whose ListView gets a UnionPayForAdapter over a new empty list; no
 * request is made here, and nothing in this class fills that list.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.UnionPayForAdapter;
import com.alvinor.mtyg.bean.OutAllianceSellBill;

import java.util.ArrayList;

/**
 * 会员卡账单列表（usercenter/membercardbilllist 链接打开）。
 */
public class UnionPayMainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.union_pay_main);
		initTitle(getString(R.string.union_pay_main_title));
		initBack();
		((ListView) findViewById(R.id.listview)).setAdapter(new UnionPayForAdapter(this, new ArrayList<OutAllianceSellBill>()));
	}
}
