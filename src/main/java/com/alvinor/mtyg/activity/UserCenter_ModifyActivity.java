package com.alvinor.mtyg.activity;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.common.CharConst;

/** 修改与绑定: the user-centre grid with buttons of type PERSON_MODIFY_INTEGER_FLAG. */
public class UserCenter_ModifyActivity extends UserCenter_ShopActivity {

	public UserCenter_ModifyActivity() {
		super(R.layout.activity_usercenter_modify, R.string.modify_tv_title, CharConst.PERSON_MODIFY_INTEGER_FLAG);
	}
}
