package com.alvinor.mtyg.activity;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.common.CharConst;

/** 员工专区: the user-centre grid with buttons of type PERSON_OA_INTEGER_FLAG. */
public class UserCenter_StaffActivity extends UserCenter_ShopActivity {

	public UserCenter_StaffActivity() {
		super(R.layout.activity_usercenter_staff, R.string.usercenter_staff_title, CharConst.PERSON_OA_INTEGER_FLAG);
	}
}
