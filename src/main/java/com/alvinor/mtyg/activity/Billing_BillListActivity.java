/*
 * Paged list of bills that are not yet closed for the billing user's store. onCreate loads page 1,
 * and each pull-up calls loadData for the next page of 20 rows, appending them. pagenum advances
 * only on a successful response. Tapping a row opens Billing_BillDetailActivity with that bill's
 * sn.
 */
package com.alvinor.mtyg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.Billinig_BillListAdapter;
import com.alvinor.mtyg.bean.BillingOutSellBill;
import com.alvinor.mtyg.bean.Message;
import com.alvinor.mtyg.bean.Page;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.LogUtil;
import com.alvinor.mtyg.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class Billing_BillListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener {

	private static final String TAG = "Billing_ChoiceActivity";
	public XListView listview;
	private List<BillingOutSellBill> list;
	public Billinig_BillListAdapter adapter;
	/**
	 * Next page to request, starting at 1; it only grows after a successful response.
	 */
	private int pagenum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_billing_mybill);
		initTitle(getResources().getString(R.string.billing_billlist_title));
		initBack();
		find();
		initListView();
		loadData();
	}

	private void find() {
		
	}

	private void initListView() {
		listview = (XListView) findViewById(R.id.list_listview);
		list = new ArrayList<BillingOutSellBill>();
		adapter = new Billinig_BillListAdapter(this, list);
		// Pull-up paging is on and pull-down refresh is off.
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(false);
		listview.setRefreshTime();
		// Puts the footer into its loading state for the first load; onFinish calls stopLoadMore
		// to clear it.
		listview.startLoadMore();
		listview.setXListViewListener(this, 1);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
	}
	
	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("_Interface", "IOutSellBill");
		params.put("_Methed", "GetUnEndKDWithPage");
		params.put("conn", GSONUtils.toJson(getBillingUser().getConn()));
		params.put("storeSn", GSONUtils.toJson(getBillingUser().getStoresn()));
		params.put("page", GSONUtils.toJson(pagenum));
		// 20 rows per page, so page 1 covers rows 1–20 and page 2 covers rows 21–40.
		params.put("pagecount", GSONUtils.toJson(20));
		HttpUtil.post("http://203.0.113.10:30099/", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String data) {
						LogUtil.i(TAG, data);
						TypeToken<Message<Page<BillingOutSellBill>>> token = new TypeToken<Message<Page<BillingOutSellBill>>>() {
						};
						Message<Page<BillingOutSellBill>> dataPackage = GSONUtils
								.fromJson(data, token);
						// If the state is not 1, pagenum stays the same, so the next pull-up asks
						// for the same page again.
						if (dataPackage.State == 1) {
							adapter.addAll(dataPackage.Body.List);
							pagenum++;
						} else {
							AppToast.toastShortMessageWithNoticfi(mContext,
									dataPackage.CustomMessage);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						LogUtil.e(TAG, "http://203.0.113.10:30099/", throwable);
					}

					@Override
					public void onStart() {
						if (dialog != null) {
							dialog.show();
						}
					}

					@Override
					public void onFinish() {
						if (dialog != null) {
							dialog.dismiss();
						}
						// Runs after success and after failure alike, so the footer never stays in
						// its loading state.
						listview.stopLoadMore();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void onRefresh(int id) {
	}

	@Override
	public void onLoadMore(int id) {
		// Each pull-up sends one request for page pagenum.
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(mContext, Billing_BillDetailActivity.class);
		// The click position is one ahead of the adapter list, so position 1 reads index 0; the
		// chosen sn becomes the detail screen's "sn" extra.
		intent.putExtra("sn", adapter.list.get(position-1).getSn());
		startActivity(intent);
	}
}
