/*
 * Sets the mystore_goods_list layout with the goods_list title and calls initBack; this class
 * loads no data itself.
 */
package com.alvinor.mtyg.mystore.activity;

import android.os.Bundle;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.mystore.base.MyStoreBaseActivity;

/**
 * 本地商品搜索结果。
 */
public class MyStoreLocalGoodsListActivity extends MyStoreBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mystore_goods_list);
		initTitle(getString(R.string.goods_list));
		initBack();
	}
}
