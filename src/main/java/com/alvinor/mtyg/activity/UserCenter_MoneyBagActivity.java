package com.alvinor.mtyg.activity;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.common.CharConst;

/** 我的钱包: the user-centre grid with buttons of type PERSON_MONEY_INTEGER_FLAG. */
public class UserCenter_MoneyBagActivity extends UserCenter_ShopActivity {

	public UserCenter_MoneyBagActivity() {
		super(R.layout.activity_usercenter_moneybag, R.string.usercenter_moneybag_title, CharConst.PERSON_MONEY_INTEGER_FLAG);
	}
}
