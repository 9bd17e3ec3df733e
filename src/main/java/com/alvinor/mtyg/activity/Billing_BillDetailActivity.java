/*
 * Shows one bill chosen by the "sn" Intent extra. onCreate sets up the title, back button,
 * add-item action and an empty list. Each onResume clears the list and posts GetObjectBySn to the
 * IOutSellBill interface, filling the bill number, date and detail rows. The add action opens
 * Billing_ChoiceItemActivity with the bill number currently shown. Reloading in onResume means
 * coming back from that screen refreshes the rows.
 */
package com.alvinor.mtyg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.Billing_BillingAdapter;
import com.alvinor.mtyg.bean.BillingOutSellBill;
import com.alvinor.mtyg.bean.BillingOutSellBillItem;
import com.alvinor.mtyg.bean.Message;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.LogUtil;
import com.alvinor.mtyg.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class Billing_BillDetailActivity extends BaseActivity implements
		AdapterView.OnItemClickListener,XListView.IXListViewListener {

	private static final String TAG = "Billing_BillingActivity";
	private TextView action;
	private TextView billing_tv_shuiddanhao;
	private TextView billing_tv_kaidanriqi;
	public XListView listview;
	private List<BillingOutSellBillItem> list;
	private Billing_BillingAdapter adapter;
	/**
	 * Bill number from the "sn" extra set by Billing_BillListActivity; null if the extra is
	 * absent.
	 */
	public String mSn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_billing_billing);
		initTitle(getResources().getString(R.string.billing_billing_title));
		initBack();
		find();
		initAction();
		initListView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing before each load stops rows from being added twice when the screen resumes;
		// this includes the first resume after onCreate.
		adapter.list.clear();
		adapter.notifyDataSetChanged();
		loadData();
	}

	private void find() {
		mSn =getIntent().getStringExtra("sn");
		action = (TextView) findViewById(R.id.action);
		action.setText(getString(R.string.common_addItem));
		action.setVisibility(View.VISIBLE);
		billing_tv_shuiddanhao = (TextView) findViewById(R.id.billing_tv_shuiddanhao);
		billing_tv_kaidanriqi = (TextView) findViewById(R.id.billing_tv_kaidanriqi);
	}

	private void initAction() {
		action.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						Billing_ChoiceItemActivity.class);
				// Passes the number shown on screen, which is still empty if loadData has not yet
				// succeeded.
				intent.putExtra("shuiddanhao", billing_tv_shuiddanhao.getText()
						.toString());
				// onActivityResult ignores request 1002; the refresh comes from onResume
				// reloading.
				startActivityForResult(intent, 1002);
			}
		});
	}

	private void initListView() {
		listview = (XListView) findViewById(R.id.list_listview);
		list = new ArrayList<BillingOutSellBillItem>();
		adapter = new Billing_BillingAdapter(this, list);
		// Both pull gestures are off because the whole bill arrives in one response.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		// The id 1 comes back in onRefresh and onLoadMore.
		listview.setXListViewListener(this, 1);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
	}

	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("_Interface", "IOutSellBill");
		params.put("_Methed", "GetObjectBySn");
		// Every value is sent as JSON, so an sn of ABC is sent as "ABC" with quotes;
		// getBillingUser re-reads preferences for conn.
		params.put("conn", GSONUtils.toJson(getBillingUser().getConn()));
		params.put("sn", GSONUtils.toJson(mSn));
		HttpUtil.post("http://203.0.113.10:30099/", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String data) {
						LogUtil.i(TAG, data);
						TypeToken<Message<BillingOutSellBill>> token = new TypeToken<Message<BillingOutSellBill>>() {
						};
						Message<BillingOutSellBill> dataPackage = GSONUtils
								.fromJson(data, token);
						// State 1 means success; any other state shows the server's CustomMessage
						// instead.
						if (dataPackage.State == 1) {
							billing_tv_shuiddanhao.setText(dataPackage.Body.getSn());
							billing_tv_kaidanriqi.setText(dataPackage.Body.getKdsj());
							// Appends the bill's detail rows to the list that onResume emptied.
							adapter.addAll(dataPackage.Body.getDetails());
						} else {
							AppToast.toastShortMessageWithNoticfi(mContext,
									dataPackage.CustomMessage);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// A failed request is only logged; the screen keeps whatever it showed.
						LogUtil.e(TAG, "http://203.0.113.10:30099/", throwable);
					}

					@Override
					public void onStart() {
						// Null checks cover the case where BaseActivity skipped dialog creation
						// for lack of network.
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

	@Override
	public void onItemClick(final AdapterView<?> parent, View view,
			final int position, long id) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onRefresh(int id) {
	}

	@Override
	public void onLoadMore(int id) {

	}

}
