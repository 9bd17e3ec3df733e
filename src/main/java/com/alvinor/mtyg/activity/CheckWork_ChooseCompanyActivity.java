/*
 * On open, fetches the current user's companies from GetCompanyList and shows each one by name in
 * a plain list. Tapping a row posts JoinCompany with that company's Id. A State of 1 sets result
 * code 1002 and closes the screen, so a caller that started it for a result receives 1002. A
 * failure of either request is only logged, and a non-1 State toasts the server message, leaving
 * the screen open for another try.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.bean.Message;
import com.alvinor.mtyg.bean.Result_Boolean;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 选择考勤公司：列出公司，加入所选公司后以 1002 返回。
 */
public class CheckWork_ChooseCompanyActivity extends BaseActivity {

	private static final String TAG = "CheckWork_ChooseCompanyActivity";

	/**
	 * Starts empty and is filled only by loadData; a row position indexes straight into it, in
	 * reply order.
	 */
	private ArrayAdapter<Company> adapter;

	/** 公司（Id、名称），列表行显示名称。 */
	public static class Company {
		public Integer Id;
		public String CompanyName;

		@Override
		public String toString() {
			// ArrayAdapter with simple_list_item_1 displays each item's toString(), so this value
			// is the row text.
			return CompanyName;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkwork_choosecompany);
		initTitle(getString(R.string.choosecompany_title));
		initBack();
		ListView listview = (ListView) findViewById(R.id.listview);
		adapter = new ArrayAdapter<Company>(this, android.R.layout.simple_list_item_1, new ArrayList<Company>());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItem(position) gives the tapped company because the adapter holds the
				// companies in the order they were added.
				joinCompany(adapter.getItem(position).Id);
			}
		});
		loadData();
	}

	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("_Interface", "Matan.WorkAttendAbout_1");
		params.put("_Methed", "GetCompanyList");
		// This screen expects a stored user, since userId is read straight from getUserInfo().
		params.put("userId", GSONUtils.toJson(getUserInfo().userId));
		HttpUtil.post("http://api.example/", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.e(TAG, "http://api.example/", throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				Message<List<Company>> dataPackage = GSONUtils.fromJson(data, new TypeToken<Message<List<Company>>>() {
				});
				if (dataPackage.State == 1) {
					// addAll appends to what is already there; loadData runs once, from onCreate.
					adapter.addAll(dataPackage.Body);
				} else {
					AppToast.toastShortMessageWithNoticfi(mContext, dataPackage.CustomMessage);
				}
			}
		});
	}

	private void joinCompany(Integer companyId) {
		RequestParams params = new RequestParams();
		params.put("_Interface", "Matan.WorkAttendAbout_1");
		params.put("_Methed", "JoinCompany");
		params.put("userId", GSONUtils.toJson(getUserInfo().userId));
		// companyId is sent alongside the same userId used by the list request.
		params.put("companyId", GSONUtils.toJson(companyId));
		HttpUtil.post("http://api.example/", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.e(TAG, "http://api.example/", throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				// The JoinCompany reply is read as Result_Boolean, and only its State and
				// CustomMessage are used.
				Result_Boolean dataPackage = GSONUtils.fromJson(data, Result_Boolean.class);
				if (dataPackage.State == 1) {
					// 1002 is the same result code CityListActivity returns; no Intent data is
					// attached here.
					setResult(1002);
					finish();
				} else {
					AppToast.toastShortMessageWithNoticfi(mContext, dataPackage.CustomMessage);
				}
			}
		});
	}
}
