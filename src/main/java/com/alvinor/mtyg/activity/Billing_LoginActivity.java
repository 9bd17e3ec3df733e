/*
 * When the login button is tapped, sends the trimmed connection code to the IOutStoreHR Login
 * call, along with the user's mobile number when a user is stored. A State of 1 saves the returned
 * billing user as JSON and sets is_billinglogin in the MTYG preferences, then closes the screen;
 * BossShopChooseActivity rereads that flag in its onResume. Any other State toasts the server's
 * CustomMessage and leaves the screen open. The inherited dialog is shown while the request runs.
 */
package com.alvinor.mtyg.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.bean.BillingUserEntity;
import com.alvinor.mtyg.bean.Message;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.LogUtil;

import org.apache.http.Header;

/**
 * 员工（开单）登录：凭连接码登录，成功后保存 billinguser 与 is_billinglogin 并关闭。
 */
public class Billing_LoginActivity extends BaseActivity {

	private static final String TAG = "Billing_LoginActivity";

	/**
	 * Connection-code input; it is read and trimmed only when the login button is tapped.
	 */
	private EditText billing_login_et_conn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billing_login);
		initTitle(getString(R.string.billing_login_title));
		initBack();
		billing_login_et_conn = (EditText) findViewById(R.id.billing_login_et_conn);
		// Only this one button is registered, so onClick below handles every click it receives as
		// a login.
		addOnClickListener(R.id.billing_login_btn_login);
	}

	@Override
	public void onClick(View v) {
		RequestParams params = new RequestParams();
		params.put("_Interface", "IOutStoreHR");
		params.put("_Methed", "Login");
		// Every parameter value goes through GSONUtils.toJson, the same encoding the other
		// requests in these screens use.
		params.put("conn", GSONUtils.toJson(billing_login_et_conn.getText().toString().trim()));
		// phoneNum is left out of the request entirely when no user info is stored, rather than
		// sent as an empty value.
		if (getUserInfo() != null)
			params.put("phoneNum", GSONUtils.toJson(getUserInfo().accountMobile));
		HttpUtil.post("http://203.0.113.10:30099/", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.e(TAG, "http://203.0.113.10:30099/", throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				Message<BillingUserEntity> dataPackage = GSONUtils.fromJson(data, new TypeToken<Message<BillingUserEntity>>() {
				});
				// State 1 is the success code checked by every Message reply handled in these
				// screens.
				if (dataPackage.State == 1) {
					SharedPreferences.Editor editor = getSharedPreferences("MTYG", Context.MODE_PRIVATE).edit();
					editor.putString("billinguser", GSONUtils.toJson(dataPackage.Body));
					editor.putBoolean("is_billinglogin", true);
					// commit writes synchronously, so the flag is stored before finish hands
					// control back to the previous screen's onResume.
					editor.commit();
					finish();
				} else {
					AppToast.toastShortMessageWithNoticfi(mContext, dataPackage.CustomMessage);
				}
			}

			@Override
			public void onStart() {
				// dialog is inherited and may be null, so both onStart and onFinish guard it.
				if (dialog != null) {
					dialog.show();
				}
			}

			@Override
			public void onFinish() {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}
}
