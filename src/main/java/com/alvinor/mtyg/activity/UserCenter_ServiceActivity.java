package com.alvinor.mtyg.activity;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.common.CharConst;

/** 服务中心: the user-centre grid with buttons of type PERSON_SERVICE_INTEGER_FLAG. */
public class UserCenter_ServiceActivity extends UserCenter_ShopActivity {

	public UserCenter_ServiceActivity() {
		super(R.layout.activity_usercenter_service, R.string.usercenter_service_title, CharConst.PERSON_SERVICE_INTEGER_FLAG);
	}
}
