/*
 * Lets the user pick sellable resources for an outbound sell bill, identified by the number passed
 * in the intent, and add each one with a quantity. Resources are read ten at a time from one of
 * four local SQLite tables, chosen by the radio group and filtered by the search text. The
 * load-more callback, the search box and the category switch each reset or advance the shared
 * page_num before the keyword loadData runs. Tapping a row opens a quantity dialog whose confirm
 * posts one bill item to the server. The refresh icon clears the local tables and refetches each
 * category from the server, then reloads the list once all four requests finish.
 */
package com.alvinor.mtyg.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.Billing_ChoiceItemAdapter;
import com.alvinor.mtyg.bean.BillingOutSellBillItem;
import com.alvinor.mtyg.bean.BillingOutSellRes;
import com.alvinor.mtyg.bean.Message;
import com.alvinor.mtyg.bean.Result_string;
import com.alvinor.mtyg.common.CharConst;
import com.alvinor.mtyg.db.SQLiteDataController;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.LogUtil;
import com.alvinor.mtyg.view.xlist.XListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 出库单选择项目信息
 *
 * @ClassName: Billing_ChoiceItemActivity
 */
public class Billing_ChoiceItemActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private ImageView menu_img;

	private static final String TAG = "Billing_ChoiceActivity";
	public XListView listview;
	private List<BillingOutSellRes> list;
	private RadioGroup radio_group;

	private RadioButton item_service;
	private RadioButton item_goods;
	private RadioButton item_cards;
	private RadioButton item_money;

	/**
	 * Bill number read from the "shuiddanhao" intent extra; it is copied into every item that
	 * addItem sends, as the item's sell bill number.
	 */
	private String shuidanhao;
	private Billing_ChoiceItemAdapter adapter;

	/**
	 * 1-based page for the keyword query. loadData turns it into an offset and then advances it;
	 * every new search or category change resets it to 1.
	 */
	private int page_num = 1;

	/**
	 * Current category, which also indexes tableArr, so it must stay within 0 to 3.
	 */
	private int orderStatus = CharConst.BILLINGITEM_SERVICE_RB;

	private EditText search;// 搜索
	/**
	 * Counts finished server requests during a refresh; the list is reloaded only when this
	 * reaches 4.
	 */
	private int resTypeCount = 0;
	/**
	 * False while a quantity dialog is open, so further row taps are ignored until that dialog is
	 * cancelled or confirmed.
	 */
	private boolean openFlag = true;
	// 按 orderStatus 下标对应的资源表
	private String[] tableArr = { "bill_sellres_service_table",
			"bill_sellres_goods_table", "bill_sellres_cards_table",
			"bill_sellres_money_table" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// find and initListView must run before the first loadData, because loadData reads the
		// search box and the adapter that initListView builds.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billing_choiceitem);
		initTitle(getResources().getString(R.string.billing_choice_title));
		initBack();
		find();
		initAction();
		initRadio();
		initListView();
		loadData(search.getText().toString());
	}

	private void find() {
		shuidanhao = getIntent().getStringExtra("shuiddanhao");
		menu_img = (ImageView) findViewById(R.id.menu_img);
		menu_img.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams lp = menu_img.getLayoutParams();
		// The refresh icon is sized to 25dp, converted to pixels for the screen density.
		lp.width = dip2px(mContext, 25.0F);
		lp.height = dip2px(mContext, 25.0F);
		menu_img.setLayoutParams(lp);
		menu_img.setImageResource(R.drawable.icon_frash);
		menu_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 自定义提示dialog
				final Dialog del_dialog = new Dialog(mContext,
						R.style.MyDialogStyleTheme);
				del_dialog.setContentView(R.layout.prompt);
				if (del_dialog != null) {
					del_dialog.show();
				}
				WindowManager windowManager = mContext.getWindowManager();
				Display display = windowManager.getDefaultDisplay();
				WindowManager.LayoutParams lp = del_dialog.getWindow()
						.getAttributes();
				// Stretches the dialog to the full display width.
				lp.width = display.getWidth(); // 设置宽度
				del_dialog.getWindow().setAttributes(lp);
				Window window = del_dialog.getWindow();
				Button cancel = (Button) window.findViewById(R.id.cancel);
				TextView prompt_title = (TextView) window
						.findViewById(R.id.prompt_title);
				prompt_title.setText("是否刷新资源数据，这将花费较长时间，是否刷新。");
				cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						del_dialog.cancel();
					}

				});
				Button confirm = (Button) window.findViewById(R.id.confirm);
				confirm.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Local resource rows are deleted before refetching, because the per-table
						// loadData only requests a table whose row count is 0. resTypeCount is
						// zeroed so the onFinish calls of this round are counted from the start.
						del_dialog.cancel();
						SQLiteDataController.delBillSellResListData(mContext);
						resTypeCount = 0;
						// Index i is both the sellType sent to the server and the position of its
						// table in tableArr.
						for (int i = 0; i < 4; i++) {
							loadData(i, tableArr[i]);
						}
					}

				});
			}
		});
		radio_group = (RadioGroup) findViewById(R.id.radio_group);
		item_service = (RadioButton) findViewById(R.id.item_service);
		item_goods = (RadioButton) findViewById(R.id.item_goods);
		item_cards = (RadioButton) findViewById(R.id.item_cards);
		item_money = (RadioButton) findViewById(R.id.item_money);
		search = (EditText) findViewById(R.id.search);
		search.addTextChangedListener(new EditChangedListener());
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean flag = false;
				// Only the keyboard's search action is handled and consumed; other actions return
				// false and keep their default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v
								.getApplicationWindowToken(), 0);
					}
					// Restarts at page 1 with an empty list, so the results replace the earlier
					// ones instead of extending them.
					page_num = 1;
					adapter.list.clear();
					adapter.notifyDataSetChanged();
					loadData(search.getText().toString());
					flag = true;
				}
				return flag;
			}
		});
	}

	private void initAction() {

	}

	// 单选按钮事件
	private void initRadio() {
		radio_group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each branch switches the category, empties the list and calls
						// startLoadMore; unlike the search paths, it does not call loadData
						// itself.
						page_num = 1;
						if (checkedId == item_service.getId()) {
							orderStatus = CharConst.BILLINGITEM_SERVICE_RB;
							adapter.list.clear();
							adapter.notifyDataSetChanged();
							listview.startLoadMore();
						} else if (checkedId == item_goods.getId()) {
							orderStatus = CharConst.BILLINGITEM_GOODS_RB;
							adapter.list.clear();
							adapter.notifyDataSetChanged();
							listview.startLoadMore();
						} else if (checkedId == item_cards.getId()) {
							orderStatus = CharConst.BILLINGITEM_CARDS_RB;
							adapter.list.clear();
							adapter.notifyDataSetChanged();
							listview.startLoadMore();
						} else if (checkedId == item_money.getId()) {
							orderStatus = CharConst.BILLINGITEM_MONEY_RB;
							adapter.list.clear();
							adapter.notifyDataSetChanged();
							listview.startLoadMore();
						}
					}

				});
	}

	// 初始化listview
	private void initListView() {
		listview = (XListView) findViewById(R.id.list_listview);
		list = new ArrayList<BillingOutSellRes>();
		adapter = new Billing_ChoiceItemAdapter(this, list);
		// Only pull-up loading is enabled. Pull-down refresh is off, which matches the empty
		// onRefresh.
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(false);
		listview.setRefreshTime();
		listview.startLoadMore();
		listview.setXListViewListener(this, 1);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
	}

	/**
	 * @Title: loadData
	 * @Description: 分页从数据库获取订单资源数据
	 */
	private void loadData(String keyword) {
		// Builds an "offset,count" pair from the page: page 1 gives "0,10" and page 3 gives
		// "20,10".
		String limit = (page_num - 1) * 10 + ",10";
		List<BillingOutSellRes> arrayBillingOutSellRes = SQLiteDataController
				.queryAllSellResData(mContext, String.valueOf(orderStatus),
						limit, keyword, tableArr[orderStatus]);
		// Rows are appended to what the adapter already holds, so callers starting a new query
		// clear adapter.list first. The page advances even when the query returns nothing.
		adapter.addAll(arrayBillingOutSellRes);
		page_num++;
		listview.stopLoadMore();
	}

	// item项目数量选择
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		if (openFlag) {
			openFlag = false;
			final Dialog del_dialog = new Dialog(mContext,
					R.style.MyDialogStyleTheme);
			del_dialog.setContentView(R.layout.pop_billing_choiceitem);
			if (del_dialog != null) {
				del_dialog.show();
			}
			WindowManager windowManager = mContext.getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			WindowManager.LayoutParams lp = del_dialog.getWindow()
					.getAttributes();
			lp.width = display.getWidth(); // 设置宽度
			del_dialog.getWindow().setAttributes(lp);
			Window window = del_dialog.getWindow();
			Button cancel = (Button) window.findViewById(R.id.cancel);
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openFlag = true;
					del_dialog.cancel();
				}

			});
			Button confirm = (Button) window.findViewById(R.id.confirm);
			final TextView count = (TextView) window
					.findViewById(R.id.billing_choice_entrycount);
			confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only the exact texts "0" and empty are rejected, and the dialog stays open
					// so the user can correct the count.
					if ("0".equals(count.getText().toString())
							|| "".equals(count.getText().toString())) {
						AppToast.toastShortMessage(mContext, "数量不能为零或者为空。");
					} else {
						BillingOutSellBillItem temp = new BillingOutSellBillItem();
						// The clicked position is shifted down by one before indexing
						// adapter.list, so position 3 reads element 2.
						BillingOutSellRes res = adapter.list.get(position - 1);
						temp.setSellResId(res.getId());
						temp.setSellTp(res.getSellTp());
						temp.setTp(res.getTp());
						temp.setSellResName(res.getName());
						temp.setPrice(res.getPrice());
						temp.setSellBillSn(shuidanhao);
						temp.setQty(new BigDecimal(count.getText().toString()));
						// openFlag is reset and the dialog closed as soon as the request is sent,
						// without waiting for the server's reply.
						addItem(temp);
						openFlag = true;
						del_dialog.cancel();
					}
				}

			});
			// Handles closing by the back key or an outside touch, and also runs for the cancel()
			// calls above, so openFlag is restored on those paths.
			del_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					openFlag = true;
				}
			});
		}
	}

	/**
	 * @Title: addItem
	 * @Description: 添加项目
	 */
	private void addItem(final BillingOutSellBillItem bi) {
		// Sends one bill item as JSON in saveObj, together with the user's connection info. A
		// State of 1 in the reply means success; any other value shows the server's CustomMessage.
		RequestParams params = new RequestParams();
		params.put("_Interface", "IOutSellBill");
		params.put("_Methed", "SellBillUpdate");
		params.put("conn", GSONUtils.toJson(getBillingUser().getConn()));
		params.put("saveObj", GSONUtils.toJson(bi));
		HttpUtil.post("http://203.0.113.10:30099/", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Failures are only logged; the user sees no message.
				LogUtil.e(TAG, "http://203.0.113.10:30099/", throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				Result_string dataPackage = GSONUtils.fromJson(data,
						Result_string.class);
				if (dataPackage.State == 1) {
					AppToast.toastShortMessage(mContext, "添加成功。");
				} else {
					AppToast.toastShortMessage(mContext,
							dataPackage.CustomMessage);
				}
			}

			@Override
			public void onStart() {
				// dialog is the shared progress dialog, shown while the request runs and dismissed
				// in onFinish.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onRefresh(int id) {
	}

	@Override
	public void onLoadMore(int id) {
		// Loads the next page using the raw search text, whereas the text watcher passes the text
		// lowercased.
		loadData(search.getText().toString());
	}

	/**
	 * 请求资源
	 */
	private void loadData(int status, final String table) {
		// A request is sent only for an empty table. A table that already has rows gets no request
		// and no onFinish, so it is not counted in resTypeCount.
		if (SQLiteDataController.queryAllSellResDataSize(mContext, table) == 0) {
			RequestParams params = new RequestParams();
			params.put("_Interface", "IOutSellRes");
			params.put("_Methed", "GetSelectList");
			params.put("conn", GSONUtils.toJson(getBillingUser().getConn()));
			params.put("sellType", GSONUtils.toJson(status));
			params.put("storeSn", GSONUtils.toJson(getBillingUser()
					.getStoresn()));
			HttpUtil.post("http://203.0.113.10:30099/", params,
					new TextHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							LogUtil.e(TAG, "http://203.0.113.10:30099/", throwable);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String data) {
							LogUtil.i(TAG, data);
							// The TypeToken keeps the full generic type
							// Message<List<BillingOutSellRes>>, so Gson can build the Body list.
							TypeToken<Message<List<BillingOutSellRes>>> token = new TypeToken<Message<List<BillingOutSellRes>>>() {
							};
							Message<List<BillingOutSellRes>> dataPackage = GSONUtils
									.fromJson(data, token);
							// On success, the body rows are written into the table passed in,
							// which matches the sellType index of this request.
							if (dataPackage.State == 1) {
								SQLiteDataController.addBillSellResListData(
										mContext, dataPackage.Body, table);
							} else {
								AppToast.toastShortMessageWithNoticfi(mContext,
										dataPackage.CustomMessage);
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
							// 四类资源的请求都结束（成功或失败）后关闭进度框并重新加载
							resTypeCount++;
							// Because the count rises in onFinish, failed requests count too. Both
							// conditions must hold, so when dialog is null the list is not
							// reloaded even after four finishes.
							if (dialog != null && resTypeCount == 4) {
								dialog.dismiss();
								page_num = 1;
								adapter.list.clear();
								adapter.notifyDataSetChanged();
								listview.startLoadMore();
							}
						}

					});
		}
	}

	/**
	 * Re-runs the search from page 1 on every character change, lowercasing the keyword first.
	 */
	class EditChangedListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Clears the list before loading so each keystroke shows only the first ten matches
			// for the new text.
			page_num = 1;
			adapter.list.clear();
			adapter.notifyDataSetChanged();
			loadData(search.getText().toString().toLowerCase());
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
}
