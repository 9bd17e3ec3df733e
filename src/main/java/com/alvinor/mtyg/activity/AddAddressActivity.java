/*
 * Lets the user add a delivery address or edit an existing one, then submits it to the order
 * service. The launching intent supplies type, where 1 means edit. For editing it also supplies an
 * MsgOrderAddressInfo under "Addr" whose fields prefill the form. Picking a region starts
 * CityListActivity for a result, which fills city_name and city_code. Tapping save reads the
 * fields, validates them in order and posts the request; on success the screen returns result code
 * 1002 and closes.
 */
package com.alvinor.mtyg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.bean.MsgOrderAddressInfo;
import com.alvinor.mtyg.bean.Result;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.LogUtil;
import com.alvinor.mtyg.util.StringUtils;

import org.apache.http.Header;

/**
 * 添加或编辑地址
 */
public class AddAddressActivity extends BaseActivity {
	private static final String TAG = "AddAddressActivity";
	private EditText username_text, phone_text, address_text;
	private TextView city_text;
	private String username, phone,address, city_code;
	private String city_name;
	private TextView action;
	/**
	 * 1 means edit mode; any other value, including the -1 default when the extra is missing,
	 * means add mode.
	 */
	private int type;
	private MsgOrderAddressInfo addr_info = new MsgOrderAddressInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_address);
		addOnClickListener(R.id.city_layout);
		// Replaces the empty default; in add mode the extra may be absent and this becomes null,
		// but only edit mode reads it in setText.
		addr_info = (MsgOrderAddressInfo) getIntent().getSerializableExtra("Addr");
		type = getIntent().getIntExtra("type", -1);
		if (type == 1) {
			initTitle(getResources().getString(R.string.update_address));
		} else {
			initTitle(getResources().getString(R.string.add_address));
		}
		initBack();
		initAction();
		// Views must be found before setText fills them, so find runs before the edit-mode
		// prefill.
		find();
		if (type == 1) {
			setText();
		}
	}

	private void initAction() {
		action = (TextView) findViewById(R.id.action);
		action.setText(this.getResources().getString(R.string.save));
		action.setTextColor(this.getResources().getColor(R.color.bule_57));
		action.setOnClickListener(this);
	}

	private void find() {
		city_text = (TextView) findViewById(R.id.city_text);
		username_text = (EditText) findViewById(R.id.username);
		phone_text = (EditText) findViewById(R.id.phone);
		address_text = (EditText) findViewById(R.id.address);
	}

	private void setText() {
		username_text.setText(addr_info.acountName);
		phone_text.setText(addr_info.mobile);
		address_text.setText(addr_info.address);
		// Underscores in the stored area name are dropped for display, so "A_B" is shown as "AB".
		city_name = addr_info.AdminArear.replace("_", "");
		city_text.setText(city_name);
		// Keeps the existing code, so saving an edit without picking a new region sends the old
		// code again.
		city_code = addr_info.addressCode;
	}

	private void getText() {
		// Trimmed, so a field holding only spaces becomes empty and fails verification.
		username = username_text.getText().toString().trim();
		phone = phone_text.getText().toString().trim();
		address = address_text.getText().toString().trim();
	}

	private void loadData() {
		// The region code must be exactly six characters; any other length stops the request with
		// a toast.
		if (city_code.length() != 6) {
			AppToast.toastShortMessage(mContext, "地址不正确，请联系管理员。");
		} else {
			RequestParams params = new RequestParams();
			params.put("_Interface", "Matan.OrderAbout_1");
			params.put("_Methed", "MEOrderAddressModify");
			// Each parameter value is passed through GSONUtils.toJson rather than sent raw.
			params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));
			params.put("verify", GSONUtils.toJson(getUserInfo().verify));
			params.put("userId", GSONUtils.toJson(getUserInfo().userId));
			params.put("accountName", GSONUtils.toJson(username));
			params.put("mobile", GSONUtils.toJson(phone));
			params.put("area", GSONUtils.toJson(city_code));
			params.put("address", GSONUtils.toJson(address));
			// Only edit mode adds AddrId, taken from the address passed in by the caller.
			if (type == 1) {
				params.put("AddrId", GSONUtils.toJson(addr_info.Id));
			}

			HttpUtil.post("https://api.shop.example/", params, new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					LogUtil.e(TAG, "https://api.shop.example/", throwable);
					AppToast.toastLongMessage(mContext, "网络连接失败，请检查当前网络！");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String data) {

					LogUtil.i(TAG, data);
					Result dataPackage = GSONUtils.fromJson(data, Result.class);
					// State 1 with a true Body counts as success; State 1 with a false Body
					// changes nothing, and any other State shows the server's CustomMessage.
					if (dataPackage.State == 1) {
						if (dataPackage.Body) {
							if (type == 1) {
								AppToast.toastShortMessage(mContext, "地址修改成功");
							} else {
								AppToast.toastShortMessage(mContext, "地址添加成功");
							}
							Intent intent = new Intent();
							// Returns result code 1002 with an empty intent, then closes the
							// screen.
							setResult(1002, intent);
							finish();
						}

					} else {
						AppToast.toastShortMessageWithNoticfi(mContext, dataPackage.CustomMessage);
					}
				}

				@Override
				public void onStart() {
					// The base class's progress dialog, when present, stays up from request start
					// until onFinish.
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

	}

	private boolean verification() {
		// Checks fields in form order and stops at the first empty one, so only one error shows at
		// a time.
		boolean flag = true;
		if (StringUtils.isEmptyAll(username)) {
			username_text.setError("收货人" + getString(R.string.null_no));
			username_text.requestFocus();
			flag = false;
		} else if (StringUtils.isEmptyAll(phone)) {
			phone_text.setError("手机号码" + getString(R.string.null_no));
			phone_text.requestFocus();
			flag = false;
		} else if (StringUtils.isEmptyAll(city_name)) {
			AppToast.toastLongMessage(mContext, "所在地区" + getString(R.string.null_no));
			flag = false;
		} else if (StringUtils.isEmptyAll(address)) {
			address_text.setError("详细地址" + getString(R.string.null_no));
			address_text.requestFocus();
			flag = false;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action:
			getText();
			if (verification()) {
				loadData();
			}
			break;
		// Opens the region picker; its answer arrives in onActivityResult with result code 1002.
		case R.id.city_layout:
			Intent intent = new Intent();
			intent.setClass(mContext, CityListActivity.class);
			startActivityForResult(intent, 1002);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode; the picker's 1002 result is what triggers the
		// update.
		switch (resultCode) {
		case 1002:
			if (data != null) {
				String district = "";
				// A missing district stays an empty string, so the equals check below never runs
				// on null.
				if (data.getStringExtra("district_name") != null) {
					district = data.getStringExtra("district_name");
				}
				// When the district equals the city, the name appears once: province P, city X,
				// district X gives "PX", not "PXX".
				if (district.equals(data.getStringExtra("city_name"))) {
					city_name = data.getStringExtra("province_name") + data.getStringExtra("city_name");
				} else {
					city_name = data.getStringExtra("province_name") + data.getStringExtra("city_name") + district;
				}
				// The district id becomes the code that loadData requires to be six characters
				// long.
				city_code = data.getStringExtra("district_id");
				city_text.setText(city_name);
			}
			break;
		default:
			break;
		}
	}
}
