package com.alvinor.mtyg.mystore.base;

import android.content.Context;
import android.widget.TextView;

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

	/**
	 * 数量输入框中的购买数量，清空时为 0
	 */
	protected int getInputNum(TextView num) {
		String text = num.getText().toString();
		return "".equals(text) ? 0 : Integer.parseInt(text);
	}
}
