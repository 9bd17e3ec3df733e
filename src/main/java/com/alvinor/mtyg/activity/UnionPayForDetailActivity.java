/*
 * Fetches one bill by connection code and bill number and lists its detail lines. onCreate builds
 * the adapter over an empty list and attaches it before calling loadData, because the HTTP
 * callback later fills that same adapter. A failed request is only logged. A reply whose State is
 * not 1 shows the server's message and adds nothing.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.UnionPayForDetailAdapter;
import com.alvinor.mtyg.bean.Message;
import com.alvinor.mtyg.bean.OutAllianceSellBillDetail;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 账单详情：按连接码与单号取单（IOutSellBill/GetObjectBySn），列出各项。
 */
public class UnionPayForDetailActivity extends BaseActivity {

	private static final String TAG = "UnionPayForDetailActivity";

	private UnionPayForDetailAdapter adapter;

	/** GetObjectBySn 的单据，只取明细。 */
	static class Bill {
		List<OutAllianceSellBillDetail> Details;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.union_pay_for_detail);
		initTitle(getString(R.string.union_pay_detail_title));
		initBack();
		adapter = new UnionPayForDetailAdapter(this, new ArrayList<OutAllianceSellBillDetail>());
		((ListView) findViewById(R.id.listview)).setAdapter(adapter);
		loadData();
	}

	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("_Interface", "IOutSellBill");
		params.put("_Methed", "GetObjectBySn");
		// Both values come from the ConnCode and SellBillSn intent extras set by the caller. Each
		// is passed through GSONUtils.toJson before it is put.
		params.put("conn", GSONUtils.toJson(getIntent().getStringExtra("ConnCode")));
		params.put("sn", GSONUtils.toJson(getIntent().getStringExtra("SellBillSn")));
		HttpUtil.post("http://203.0.113.10:30099/", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.e(TAG, "http://203.0.113.10:30099/", throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				Message<Bill> dataPackage = GSONUtils.fromJson(data, new TypeToken<Message<Bill>>() {
				});
				// State 1 is the success case and appends the bill's Details to the list. Any
				// other value leaves the list unchanged and shows CustomMessage as a notice.
				if (dataPackage.State == 1) {
					adapter.addAll(dataPackage.Body.Details);
				} else {
					AppToast.toastShortMessageWithNoticfi(mContext, dataPackage.CustomMessage);
				}
			}
		});
	}
}
