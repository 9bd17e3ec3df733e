/*
 * Runs a sales-billing screen: a dialog first asks for a customer number, and confirming a
 * non-empty value builds the screen and posts a request that opens the next bill for that
 * customer. The returned bill number and date fill two text views, and its detail lines go into
 * the list through Billing_BillingAdapter. The add-item action opens Billing_ChoiceItemActivity
 * with the bill number. When that screen returns, the bill is fetched again by the number kept in
 * mSn and the list is rebuilt. The screen's fields are only set up after confirmation, so nothing
 * may touch them before that.
 */
package com.alvinor.mtyg.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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

public class Billing_BillingActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private final static String TAG = "Billing_BillingActivity";
	private EditText prompt_et_kehucode;
	private TextView action, billing_tv_shuiddanhao, billing_tv_kaidanriqi;
	public XListView listview;
	private List<BillingOutSellBillItem> list;
	private Billing_BillingAdapter adapter;

	/**
	 * Bill number from the latest successful response; refreshData sends it as "sn". Being static,
	 * it is shared by every instance of this activity and survives after it closes.
	 */
	public static String mSn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billing_billing);

		initTitle(getResources().getString(R.string.billing_billing_title));
		initBack();

		// Ask for the customer number before the bill is opened
		final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyleTheme);
		dialog.setContentView(R.layout.prompt_billing);
		TextView prompt_title = (TextView) dialog.findViewById(R.id.prompt_title);
		prompt_et_kehucode = (EditText) dialog.findViewById(R.id.prompt_et_kehucode);

		prompt_title.setText("输入顾客号");

		if (dialog != null) {
			dialog.show();
		}
		// Stretches the dialog to the full display width; this runs after show() so the window
		// attributes are applied to the visible dialog.
		WindowManager windowManager = mContext.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		dialog.getWindow().setAttributes(lp);

		Window window = dialog.getWindow();
		Button cancel = (Button) window.findViewById(R.id.cancel);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		Button confirm = (Button) window.findViewById(R.id.confirm);
		confirm.setText("确认");
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only an exact empty string is rejected; a value of spaces passes. The four calls
				// must run in this order: loadData's callback writes to the text views and adapter
				// that find and initListView create.
				if (!"".equals(prompt_et_kehucode.getText().toString())) {
					dialog.dismiss();
					find();
					initAction();
					initListView();
					loadData();

					// The title takes the typed customer number as its prefix; the remaining text
					// comes from the same string resource set in onCreate.
					initTitle(prompt_et_kehucode.getText().toString() + "号客户" + getResources().getString(R.string.billing_billing_title));
				} else {
					AppToast.toastShortMessage(mContext, "请输入顾客号");
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Looks up the views that exist only in the activity layout and shows the add-item action;
	 * initAction and loadData depend on these fields being set.
	 */
	private void find() {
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
				Intent intent = new Intent(mContext, Billing_ChoiceItemActivity.class);
				// Passes the number currently shown, which is empty if the opening request has not
				// yet succeeded.
				intent.putExtra("shuiddanhao", billing_tv_shuiddanhao.getText().toString());
				// Request code 1002 is the one onActivityResult matches to trigger refreshData.
				startActivityForResult(intent, 1002);
			}
		});
	}

	private void initListView() {
		listview = (XListView) findViewById(R.id.list_listview);
		list = new ArrayList<BillingOutSellBillItem>();
		adapter = new Billing_BillingAdapter(this, list);

		// Pull-to-refresh and load-more are both off, so onRefresh and onLoadMore below are not
		// reached through pulling; the second argument to the listener is the id those callbacks
		// receive.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		listview.setXListViewListener(this, 1);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
	}

	/**
	 * Asks the server for the next bill number for this store, billing user and customer; each
	 * value is JSON-encoded with GSONUtils.toJson before being posted.
	 */
	private void loadData() {

		RequestParams params = new RequestParams();
		params.put("_Interface", "IOutSellBill");
		params.put("_Methed", "GetNextKDSnV2");
		params.put("conn", GSONUtils.toJson(getBillingUser().getConn()));
		params.put("storeSn", GSONUtils.toJson(getBillingUser().getStoresn()));
		params.put("kdName", GSONUtils.toJson(getBillingUser().getXm()));
		params.put("customerNum", GSONUtils.toJson(prompt_et_kehucode.getText().toString()));
		HttpUtil.post("http://203.0.113.1:30099/", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.e(TAG, "http://203.0.113.1:30099/", throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);

				TypeToken<Message<BillingOutSellBill>> token = new TypeToken<Message<BillingOutSellBill>>() {
				};
				Message<BillingOutSellBill> dataPackage = GSONUtils.fromJson(data, token);
				// Only State 1 counts as success; any other value shows the server's CustomMessage
				// and leaves the screen unchanged.
				if (dataPackage.State == 1) {

					// Kept so that refreshData can later fetch this same bill.
					mSn = dataPackage.Body.getSn();

					billing_tv_shuiddanhao.setText(dataPackage.Body.getSn());
					billing_tv_kaidanriqi.setText(dataPackage.Body.getKdsj());

					// The list starts empty at this point, so the bill's existing detail lines
					// become its whole content.
					adapter.addAll(dataPackage.Body.getDetails());
				} else {
					AppToast.toastShortMessageWithNoticfi(mContext, dataPackage.CustomMessage);
				}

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
			}
		});
	}

	/**
	 * Reloads the bill stored in mSn and replaces the list contents with its current detail lines.
	 */
	private void refreshData() {
		RequestParams params = new RequestParams();
		params.put("_Interface", "IOutSellBill");
		params.put("_Methed", "GetObjectBySn");
		params.put("conn", GSONUtils.toJson(getBillingUser().getConn()));
		params.put("sn", GSONUtils.toJson(mSn));
		HttpUtil.post("http://203.0.113.1:30099/", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.e(TAG, "http://203.0.113.1:30099/", throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);

				TypeToken<Message<BillingOutSellBill>> token = new TypeToken<Message<BillingOutSellBill>>() {
				};
				Message<BillingOutSellBill> dataPackage = GSONUtils.fromJson(data, token);
				if (dataPackage.State == 1) {

					mSn = dataPackage.Body.getSn();

					// Clearing first makes the new details replace the old rows instead of adding
					// to them; without it, every refresh would repeat the lines already shown.
					adapter.list.clear();
					adapter.notifyDataSetChanged();

					adapter.addAll(dataPackage.Body.getDetails());
				} else {
					AppToast.toastShortMessageWithNoticfi(mContext, dataPackage.CustomMessage);
				}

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
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so any return from request 1002, including a cancelled one,
		// reloads the bill.
		switch (requestCode) {
		case 1002:
			refreshData();
			break;
		default:
			break;
		}
	}

	/**
	 * Left empty because initListView turns off both pull actions.
	 */
	@Override
	public void onRefresh(int id) {
	}

	@Override
	public void onLoadMore(int id) {
	}
}
