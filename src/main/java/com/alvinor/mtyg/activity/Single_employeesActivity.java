/*
 * Shows sales performance per store for the logged-in billing user over a date range, in an
 * expandable list: each store is a group and its performance items are the children. onCreate
 * builds the date controls and the list, and opens the billing login screen if the user is not
 * logged in. onResume runs the first query once the user is logged in, or closes this screen if
 * the user came back still logged out. loadData fetches a page of results for the dates shown in
 * the two text views and appends them to the collections the adapter reads. Tapping a child opens
 * a detail screen for that store, that item and the searched range.
 */
package com.alvinor.mtyg.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.OutSellPrefDetailV2Adapter;
import com.alvinor.mtyg.bean.List4Phone;
import com.alvinor.mtyg.bean.Message;
import com.alvinor.mtyg.bean.OutSellPrefDetail;
import com.alvinor.mtyg.bean.Page;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.CollectionUtils;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class Single_employeesActivity extends BaseActivity implements
		View.OnClickListener, ExpandableListView.OnChildClickListener {
	private static final String TAG = "Single_employeesV2Activity";

	private ExpandableListView listView;

	private OutSellPrefDetailV2Adapter adapter;

	private Button button, near_day, near_wreak, near_month;

	private List<OutSellPrefDetail> list;

	/**
	 * Stores from the latest non-empty page, in server order. onChildClick indexes this list by
	 * group position to find the store and item that were tapped.
	 */
	private List<OutSellPrefDetail> resultDetails;

	/**
	 * Group keys (store names) and their children, keyed by store name. The adapter is built over
	 * these same two collections and onSuccess appends to them. A store name that repeats adds a
	 * second group entry but replaces that store's children in the map.
	 */
	private List<String> parentsArray = new ArrayList<String>();
	private Map<String, List<List4Phone>> childArray = new HashMap<String, List<List4Phone>>();

	private TextView one_time, two_time;

	/**
	 * Parts of the range as numbers. The unsuffixed fields hold the end date and the f-suffixed
	 * fields hold the start date, with months stored 1-based, while Calendar and DatePickerDialog
	 * use 0-based months.
	 */
	private int years, mons, days, yearf, monf, dayf;

	/**
	 * The chosen range as year-month-day strings without zero padding, so month 3, day 5 ends in
	 * "-3-5". loadData reads the text views, which every branch that changes these strings also
	 * updates.
	 */
	private String firstPunchDate, secondPunchdate;

	private String change, change_s;

	/**
	 * The next page to request. It is reset to 1 before every new search and advanced only after a
	 * non-empty page arrives.
	 */
	private int page_num = 1;

	private boolean loadfinish = true;

	/**
	 * The range copied when a search starts. The detail screen gets the dates of the listed
	 * results even if the pickers were changed later without searching.
	 */
	private String now_first, now_second;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_employeesv2);
		initTitle(getResources().getString(R.string.my_single_employees));
		initBack();
		find();
		initListView();

		// from = 1 tells onResume that the login screen was opened from here. Its initial data
		// load waits until that screen returns with a login.
		if (!isBillingLogin()) {
			from = 1;
			Intent intent = new Intent(mContext, Billing_LoginActivity.class);
			intent.putExtra("flag", 1);
			startActivity(intent);
		}
	}

	/**
	 * count is the number of onResume calls so far. from starts at 0 when already logged in, or at
	 * 1 when login was required, and goes up by 2 after the single load, so later resumes never
	 * load again.
	 */
	private int count = 0;
	private int from = 0;

	@Override
	protected void onResume() {
		super.onResume();
		// Trace with a login required: the first resume, before the login screen appears, sees no
		// login and count 0, so nothing happens. On return, a logged-in user gets a load with from
		// going 1→3. A user still logged out has count 1, and the screen finishes.
		if (isBillingLogin()) {
			if (from <= 1) {
				loadData();
				from = from + 2;
			}
		} else if (count > 0) {
			finish();
		}
		count++;
	}

	/**
	 * Sends the user's conn and gh values, the dates from the two text views, the page number and
	 * a page size to the sell-performance method. On success it appends the stores as expanded
	 * groups.
	 */
	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("_Interface", "IOutStoreHR");
		params.put("_Methed", "GetSellPref");
		params.put("conn", GSONUtils.toJson(getBillingUser().getConn()));
		params.put("gh", GSONUtils.toJson(getBillingUser().getGh()));
		params.put("beginDate",
				GSONUtils.toJson(one_time.getText().toString()));
		params.put("endDate", GSONUtils.toJson(two_time.getText().toString()));
		params.put("page", GSONUtils.toJson(page_num));
		params.put("pagecount", GSONUtils.toJson(100));
		String url = "https://203.0.113.10:30099/";
		HttpUtil.get(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				LogUtil.i(TAG, responseString);
				TypeToken<Message<Page<OutSellPrefDetail>>> token = new TypeToken<Message<Page<OutSellPrefDetail>>>() {
				};
				Message<Page<OutSellPrefDetail>> dataPackage = GSONUtils
						.fromJson(responseString, token);
				// State 1 means success. Any other state shows the server's CustomMessage. An
				// empty page changes nothing and leaves page_num where it was.
				if (dataPackage.State == 1) {
					if (CollectionUtils.isNotEmpty(dataPackage.Body.List)) {
						resultDetails = dataPackage.Body.List;
						// 在此添加一个for循环，把group——name和childarray放到两个数组中
						for (OutSellPrefDetail temp : resultDetails) {
							parentsArray.add(temp.getStoreName());
							childArray.put(temp.getStoreName(),
									temp.getListSellPref());
						}
						adapter.addAll(parentsArray, childArray);
						// Expands every group so that each store's items are visible without a
						// tap.
						int count = listView.getCount();
						for (int i = 0; i < count; i++)
							listView.expandGroup(i);
						page_num++;
					}
				} else {
					AppToast.toastShortMessageWithNoticfi(mContext,
							dataPackage.CustomMessage);
				}
			}

			@Override
			public void onStart() {
				// The dialog comes from the base class and may be null. loadfinish is false only
				// while a request is running.
				if (dialog != null)
					dialog.show();
				loadfinish = false;
			}

			@Override
			public void onFinish() {
				if (dialog != null)
					dialog.dismiss();
				loadfinish = true;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// A failed request is only logged, and the list keeps its current contents.
				LogUtil.e(TAG, url, throwable);
			}
		});
	}

	private void initListView() {
		listView = (ExpandableListView) findViewById(R.id.bosslistView);
		list = new ArrayList<OutSellPrefDetail>();
		// The adapter gets the shared group and child collections, which loadData fills later.
		adapter = new OutSellPrefDetailV2Adapter(this, parentsArray, childArray);
		// Pauses image loading during a fling but not during a normal scroll.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, true));
		listView.setAdapter(adapter);
		listView.setOnChildClickListener(this);
	}

	private void find() {
		// The default range runs from yesterday to today. Calendar.add rolls back across month and
		// year ends, so the first of a month yields the last day of the month before.
		Calendar c = Calendar.getInstance();
		years = c.get(Calendar.YEAR);
		mons = c.get(Calendar.MONTH) + 1;
		days = c.get(Calendar.DAY_OF_MONTH);

		c.add(Calendar.DAY_OF_MONTH, -1);
		yearf = c.get(Calendar.YEAR);
		monf = c.get(Calendar.MONTH) + 1;
		dayf = c.get(Calendar.DAY_OF_MONTH);

		firstPunchDate = yearf + "-" + monf + "-" + dayf;
		secondPunchdate = years + "-" + mons + "-" + days;
		now_first = firstPunchDate;
		now_second = secondPunchdate;
		one_time = (TextView) findViewById(R.id.one_time);
		two_time = (TextView) findViewById(R.id.two_time);
		near_day = (Button) findViewById(R.id.near_day);
		near_wreak = (Button) findViewById(R.id.near_wreak);
		near_month = (Button) findViewById(R.id.near_month);
		button = (Button) findViewById(R.id.buttonemployees);
		one_time.setText(firstPunchDate);
		two_time.setText(secondPunchdate);
		one_time.setOnClickListener(this);
		two_time.setOnClickListener(this);
		button.setOnClickListener(this);
		near_day.setOnClickListener(this);
		near_wreak.setOnClickListener(this);
		near_month.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 开始时间
		case R.id.one_time:

			// The picker opens on the current start date. monf - 1 converts back to the 0-based
			// month it expects.
			DatePickerDialog date_dialog = new DatePickerDialog(

					this,

					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							yearf = year;
							monf = monthOfYear + 1;
							dayf = dayOfMonth;
							change = yearf + "-" + monf + "-" + dayf;
							// Only a different date updates the field. Picking a date never
							// reloads, so the user must press the search button.
							if (firstPunchDate.equals(change)) {

							} else {
								firstPunchDate = change;
								one_time.setText(firstPunchDate);
							}
						}
					}, yearf, monf - 1, dayf); date_dialog.show();
			break;

		// 结束时间
		case R.id.two_time:
			DatePickerDialog end_dialog;
			end_dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							years = year;
							mons = monthOfYear + 1;
							days = dayOfMonth;
							change_s = years + "-" + mons + "-" + days;
							if (secondPunchdate.equals(change_s)) {

							} else {
								secondPunchdate = change_s;
								two_time.setText(secondPunchdate);
							}
						}
					}, years, mons - 1, days);
			end_dialog.show();
			break;
		// The three preset buttons share one pattern: the end is today and the start is 7, 30 or
		// 90 days back. Each one clears the list, takes a copy of the range, resets to page 1 and
		// reloads.
		case R.id.near_day:
			Calendar c = Calendar.getInstance();

			years = c.get(Calendar.YEAR);
			mons = c.get(Calendar.MONTH) + 1;
			days = c.get(Calendar.DAY_OF_MONTH);

			c.add(Calendar.DAY_OF_MONTH, -7);
			yearf = c.get(Calendar.YEAR);
			monf = c.get(Calendar.MONTH) + 1;
			dayf = c.get(Calendar.DAY_OF_MONTH);

			firstPunchDate = yearf + "-" + monf + "-" + dayf;
			secondPunchdate = years + "-" + mons + "-" + days;
			one_time.setText(firstPunchDate);
			two_time.setText(secondPunchdate);
			adapter.removeAll();
			now_first = firstPunchDate;
			now_second = secondPunchdate;
			page_num = 1;
			adapter.removeAll();
			loadData();

			break;
		case R.id.near_wreak:
			Calendar calWeek = Calendar.getInstance();

			years = calWeek.get(Calendar.YEAR);
			mons = calWeek.get(Calendar.MONTH) + 1;
			days = calWeek.get(Calendar.DAY_OF_MONTH);

			calWeek.add(Calendar.DAY_OF_MONTH, -30);
			yearf = calWeek.get(Calendar.YEAR);
			monf = calWeek.get(Calendar.MONTH) + 1;
			dayf = calWeek.get(Calendar.DAY_OF_MONTH);

			firstPunchDate = yearf + "-" + monf + "-" + dayf;
			secondPunchdate = years + "-" + mons + "-" + days;
			one_time.setText(firstPunchDate);
			two_time.setText(secondPunchdate);
			adapter.removeAll();
			now_first = firstPunchDate;
			now_second = secondPunchdate;
			page_num = 1;
			adapter.removeAll();
			loadData();

			break;
		case R.id.near_month:
			Calendar calMonth = Calendar.getInstance();
			years = calMonth.get(Calendar.YEAR);
			mons = calMonth.get(Calendar.MONTH) + 1;
			days = calMonth.get(Calendar.DAY_OF_MONTH);

			calMonth.add(Calendar.DAY_OF_MONTH, -90);
			yearf = calMonth.get(Calendar.YEAR);
			monf = calMonth.get(Calendar.MONTH) + 1;
			dayf = calMonth.get(Calendar.DAY_OF_MONTH);

			firstPunchDate = yearf + "-" + monf + "-" + dayf;
			secondPunchdate = years + "-" + mons + "-" + days;
			one_time.setText(firstPunchDate);
			two_time.setText(secondPunchdate);
			adapter.removeAll();
			now_first = firstPunchDate;
			now_second = secondPunchdate;
			page_num = 1;
			adapter.removeAll();
			loadData();
			break;
		// Searches again with whatever range the pickers now hold, starting from page 1.
		case R.id.buttonemployees:
			adapter.removeAll();
			now_first = firstPunchDate;
			now_second = secondPunchdate;
			page_num = 1;
			adapter.removeAll();
			loadData();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Passes the tapped item's title as "flag" and its value as "total_cost", along with the
		// store and the range of the last search. Returning false leaves the click unconsumed.
		Intent intent = new Intent();
		intent.setClass(mContext, SingleEmplyeeDetalisV2Activity.class);
		intent.putExtra("storeSn", resultDetails.get(groupPosition)
				.getStoreSn());
		intent.putExtra("storeName", resultDetails.get(groupPosition)
				.getStoreName());
		intent.putExtra("beginDate", now_first);
		intent.putExtra("endDate", now_second);
		intent.putExtra("flag", resultDetails.get(groupPosition)
				.getListSellPref().get(childPosition).getTitle());
		intent.putExtra("total_cost", resultDetails.get(groupPosition)
				.getListSellPref().get(childPosition).getValue());
		startActivity(intent);
		return false;
	}
}
