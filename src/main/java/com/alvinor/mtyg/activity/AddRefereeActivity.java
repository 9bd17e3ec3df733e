/*
 * Lets the logged-in user record a referrer by phone number. Tapping the save action first checks
 * that the number is not empty, then checks its format with Tool.isMobileNO. Only then is it
 * posted, with the device id and user credentials, to the user-info modify method. On success the
 * screen shows a toast and closes. A server error shows the returned message, and a network
 * failure is only logged.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.bean.Result;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.LogUtil;
import com.alvinor.mtyg.util.StringUtils;
import com.alvinor.mtyg.util.Tool;

import org.apache.http.Header;

public class AddRefereeActivity extends BaseActivity {
	private static final String TAG = "AddRefereeActivity";
	private TextView action;
	private EditText et_refereephone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addreferee);
		initTitle(getResources().getString(R.string.add_refereer));
		initBack();
		initAction();
		// find must run before any tap on save, because validation and loadData read
		// et_refereephone.
		find();
		setText();
	}

	private void find() {
		et_refereephone = (EditText) findViewById(R.id.et_refereephone);
	}

	private void setText() {
	}

	private void initAction() {
		action = (TextView) findViewById(R.id.action);
		action.setText(this.getResources().getString(R.string.save));
		action.setTextColor(this.getResources().getColor(R.color.bule_57));
		action.setOnClickListener(this);
	}

	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("_Interface", "Matan.User_1");
		params.put("_Methed", "MBUserInfoModify");
		params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));
		params.put("verify", GSONUtils.toJson(getUserInfo().verify));
		params.put("userId", GSONUtils.toJson(getUserInfo().userId));
		// The raw text is sent untrimmed, the same value that verification checked.
		params.put("InviterPhone", GSONUtils.toJson(et_refereephone.getText().toString()));

		HttpUtil.post("https://api.shop.example/", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Failure is only logged; the user sees no toast, and onFinish still closes the
				// dialog.
				LogUtil.e(TAG, "https://api.shop.example/", throwable);

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				Result dataPackage = GSONUtils.fromJson(data, Result.class);
				// Success needs State 1 and a true Body; State 1 with a false Body leaves the
				// screen open without a message.
				if (dataPackage.State == 1) {
					if (dataPackage.Body) {
						AppToast.toastShortMessage(mContext, "推荐人添加成功！");
						finish();
					}
				} else {
					AppToast.toastShortMessageWithNoticfi(mContext, dataPackage.CustomMessage);
				}
			}

			@Override
			public void onStart() {
				// The base class's dialog, when present, covers the request from start to finish.
				if (dialog != null)
					dialog.show();
			}

			@Override
			public void onFinish() {
				if (dialog != null)
					dialog.dismiss();
			}
		});

	}

	private boolean verification_register() {
		// An empty number reports the empty-field error; only a non-empty number is checked for
		// mobile format, so each case yields one error.
		boolean flag = true;
		if (StringUtils.isEmptyAll(et_refereephone.getText().toString())) {
			et_refereephone.setError(getString(R.string.addreferee_phone) + getString(R.string.null_no));
			et_refereephone.requestFocus();
			flag = false;
		} else {
			if (!Tool.isMobileNO(et_refereephone.getText().toString())) {
				et_refereephone.setError(getString(R.string.addreferee_phone) + getString(R.string.correct_phone));
				et_refereephone.requestFocus();
				flag = false;
			}
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action:
			// The request is sent only when validation passes.
			if (verification_register()) {
				loadData();
			}
			break;
		default:
			break;
		}
	}
}
