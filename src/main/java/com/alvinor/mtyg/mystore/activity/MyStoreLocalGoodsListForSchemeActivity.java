/*
 * Same layout as MyStoreLocalGoodsListActivity, but titled from the intent that opened it.
 */
package com.alvinor.mtyg.mystore.activity;

import android.os.Bundle;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.mystore.base.MyStoreBaseActivity;

/**
 * 本地商品列表（localservice/goodslist 链接打开）。
 */
public class MyStoreLocalGoodsListForSchemeActivity extends MyStoreBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mystore_goods_list);
		// Uses the TitleValue extra when present and otherwise the goods_list string, so a link
		// can name the list.
		initTitle(getIntent().getStringExtra("TitleValue") != null ? getIntent().getStringExtra("TitleValue") : getString(R.string.goods_list));
		initBack();
	}
}
