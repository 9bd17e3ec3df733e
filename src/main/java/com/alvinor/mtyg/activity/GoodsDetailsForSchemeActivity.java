package com.alvinor.mtyg.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * Goods detail from a matan link: the goodsId arrives as text and is handed on to
 * GoodsDetailsActivity as a number.
 */
public class GoodsDetailsForSchemeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
		intent.putExtra("goodsId", Integer.parseInt(getIntent().getStringExtra("goodsId")));
		startActivity(intent);
		finish();
	}
}
