/*
 * Branches on the pwdType extra. The login-password case forwards to the registration screen and
 * closes before any layout is set, and any other value shows the pay-password recovery layout.
 */
package com.alvinor.mtyg.activity;

import android.content.Intent;
import android.os.Bundle;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.common.CharConst;

/**
 * 找回密码第一步：登录密码（pwdType 1）转到 RegisterActivity 的忘记密码（type 2）；支付密码（pwdType 2）显示找回支付密码页。
 */
public class Common_PassPort_FirstActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getIntExtra("pwdType", 0) == CharConst.PASSPWORD_TYPE_LOAD) {
			Intent intent = new Intent(mContext, RegisterActivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
			finish();
			// The return skips setContentView and the title setup, so the finishing screen never
			// inflates a layout.
			return;
		}
		setContentView(R.layout.activity_wallet_rebackpaypassword);
		initTitle(getString(R.string.rebackpaypass_tv_title));
		initBack();
	}
}
