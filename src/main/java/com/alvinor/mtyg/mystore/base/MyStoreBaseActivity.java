package com.alvinor.mtyg.mystore.base;

import android.content.Context;

import com.alvinor.mtyg.activity.BaseActivity;
import com.alvinor.mtyg.mystore.bean.MsgShopMenber;
import com.alvinor.mtyg.util.GSONUtils;

/**
 * Base of the store screens: BaseActivity plus the shop info saved under "MTYG"/"shopInfo".
 */
public class MyStoreBaseActivity extends BaseActivity {

	public MsgShopMenber getShopInfo() {
		return GSONUtils.fromJson(getSharedPreferences("MTYG", Context.MODE_PRIVATE)
				.getString("shopInfo", null), MsgShopMenber.class);
	}
}
