/*
 * Shows a checkout screen. It loads an order summary from the server, either from a JSON item list
 * or from an existing order id passed in the intent, and fills the price, freight, balance and
 * deduction views from it. It then lets the user pick an address, a coupon, a deduction card and a
 * pay method before posting the payment. The summary in msgOrderInfo is the shared state that
 * setData reads, and the pay button and coupon row do nothing until loadData has set it. Results
 * from the child screens arrive in onActivityResult and rewrite the deduction, coupon and total
 * views. Later totals are rebuilt by parsing the text already shown in those TextViews, so those
 * views also serve as the money state.
 */
package com.alvinor.mtyg.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.alvinor.mtyg.R;
import com.alvinor.mtyg.adapter.GoodsForSettlementAdapter;
import com.alvinor.mtyg.bean.MemberCardBind;
import com.alvinor.mtyg.bean.Message;
import com.alvinor.mtyg.bean.MsgCouponGet;
import com.alvinor.mtyg.bean.MsgGoodsListItem;
import com.alvinor.mtyg.bean.MsgOrderInfo;
import com.alvinor.mtyg.bean.MsgOrderPayByMenberCard;
import com.alvinor.mtyg.bean.Result_BigDecimal;
import com.alvinor.mtyg.bean.Result_Boolean;
import com.alvinor.mtyg.bean.Result_string;
import com.alvinor.mtyg.bese.BaseDialogView;
import com.alvinor.mtyg.common.CharConst;
import com.alvinor.mtyg.common.ErrorCode;
import com.alvinor.mtyg.common.SchemeUtil;
import com.alvinor.mtyg.common.UrlConst;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.LogUtil;
import com.alvinor.mtyg.util.MathTool;
import com.alvinor.mtyg.view.MyListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class SettlementActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private static final String TAG = "SettlementActivity";

	// Points at the most recently created instance; it is assigned in onCreate and is not cleared
	// anywhere in this class.
	public static SettlementActivity instance = null;

	private MyListView listview;

	private GoodsForSettlementAdapter adapter;

	private List<MsgGoodsListItem> list;
	private TextView tv_address;// 收货地址
	private View view = null;
	private BaseDialogView builder;
	private TextView tv_payway;
	private TextView tv_paywayid;
	private TextView poptv_amount;
	private TextView tv_phone;
	private Button btn_commit;// 确定订单按钮
	private ScrollView scrollView1;
	private TextView tv_delivery_user;// 收货人姓名

	private TextView tv_amounts;

	private ImageView iv_arrow1;
	private ImageView iv_arrow2;

	// 备注对话框是否可以打开
	private boolean openFlag = true;

	// String form of an integer order class, taken from the "ordertype" extra and parsed with
	// Integer.parseInt in find, so it must be numeric. The orderType returned by the server
	// replaces it after a successful load.
	private String orderType = "";

	// JSON item list from the intent; it is sent as liItem only when orderId is 0.
	private String listitem = "";// 列表详细，json数据

	// Delivery address id, sent as deliveryId when paying and as receiveId when reloading freight.
	// It is set from the server summary or from the address picker result.
	private int addressId;// 地址id

	// Zero means a new order built from listitem; a non-zero value reloads that existing order.
	private int orderId = 0;

	// Stays null until loadData succeeds; setData, the pay dialog and the freight reload all read
	// from it.
	private MsgOrderInfo msgOrderInfo;

	// Deduction card chosen in the deduction picker. It is kept only when the card has a card
	// number and is sent as PayMenberCard when paying.
	private MemberCardBind memberCardBind;

	// Coupon chosen in the coupon picker; it is sent as CoupinCard and subtracted in
	// getTotalResult.
	private MsgCouponGet msgCouponGet;

	private TextView settlepay_tv_ordertotalamount;

	private TextView settlepay_tv_posttotalamount;

	private TextView settlepay_tv_paytotalamount;

	private TextView settlepay_tv_availablebalance;

	private CheckBox settlepay_ck_majinbalance;

	private TextView settlepay_tv_majinbalance;

	private TextView settlepay_tv_discountmemo;

	// Holds the ceiling for the deduction: goods plus freight minus PayMoney, less the coupon when
	// one is chosen. The deduction result handling caps the shown deduction at this value.
	private TextView settlepay_tv_paytotalmajin;

	private TextView majin_youhuijuan;

	private TextView majin_tv_majindikou;
	// Deduction amount as text. The pay code counts an empty value as 0.
	private TextView majin_majindikou;

	private TextView settlepay_forgetpwd;

	private LinearLayout settlepay_ll_refereer;

	private EditText settlepay_et_refereer;

	private LinearLayout settlepay_ll_discountmemo;

	private RelativeLayout relative_address;
	
	private RelativeLayout settlepay_rl_youhuijuan;
	
	private RelativeLayout settlepay_rl_majindikou;

	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	PayReq req;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settlement);
		instance = this;

		// 设置标题
		initTitle(getResources().getString(R.string.settle_center));
		// 初始化返回按钮，使按钮生效
		initBack();

		// 把页面内的各个控件赋给相应的变量
		find();
		// 按钮的初始化
		initAction();
		// 初始化列表控件
		initListView();
		// 初始化当前页面地址
		initUrl();

		// 加载页面初始数据
		loadData();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** 初始化当前页面地址 */
	private void initUrl() {
		// Builds the page URL from orderType and orderId, so it must run after find has read them
		// from the intent.
		thisUrl = UrlConst.getWholeUrl(UrlConst.URL_SETTLEMENT, "ordertype=" + orderType + "&orderid=" + orderId);
	}

	// 把页面内的各个控件赋给相应的变量
	private void find() {
		// 接收数据
		Intent intent = getIntent();
		listitem = intent.getStringExtra("listitem");
		orderType = intent.getStringExtra("ordertype");

		// Defaults to 0 when the extra is absent, which selects the new-order path in loadData.
		orderId = intent.getIntExtra("orderId", 0);
		// 商品订单配置
		settlepay_tv_ordertotalamount = (TextView) findViewById(R.id.settlepay_tv_ordertotalamount);
		// 邮费配置
		settlepay_tv_posttotalamount = (TextView) findViewById(R.id.settlepay_tv_posttotalamount);
		// 实付款前配置
		settlepay_tv_paytotalamount = (TextView) findViewById(R.id.settlepay_tv_paytotalamount);
		// 当前余额配置
		settlepay_tv_availablebalance = (TextView) findViewById(R.id.settlepay_tv_availablebalance);
		// 马金抵扣配置
		settlepay_tv_majinbalance = (TextView) findViewById(R.id.settlepay_tv_majinbalance);
		// 马金抵扣多选框配置
		settlepay_ck_majinbalance = (CheckBox) findViewById(R.id.settlepay_ck_majinbalance);

		settlepay_tv_discountmemo = (TextView) findViewById(R.id.settlepay_tv_discountmemo);

		settlepay_tv_paytotalmajin = (TextView) findViewById(R.id.settlepay_tv_paytotalmajin);

		majin_youhuijuan = (TextView) findViewById(R.id.majin_youhuijuan);

		majin_tv_majindikou = (TextView) findViewById(R.id.majin_tv_majindikou);
		majin_majindikou = (TextView) findViewById(R.id.majin_majindikou);
		settlepay_ll_refereer = (LinearLayout) findViewById(R.id.settlepay_ll_refereer);
		settlepay_et_refereer = (EditText) findViewById(R.id.settlepay_et_refereer);

		settlepay_ll_discountmemo = (LinearLayout) findViewById(R.id.settlepay_ll_discountmemo);
		
		settlepay_rl_youhuijuan = (RelativeLayout) findViewById(R.id.settlepay_rl_youhuijuan);
		
		settlepay_rl_majindikou = (RelativeLayout) findViewById(R.id.settlepay_rl_majindikou);

		// 收货人名字
		tv_delivery_user = (TextView) findViewById(R.id.delivery_user);
		// 收货人电话
		tv_phone = (TextView) findViewById(R.id.phone);
		// 收货人地址
		tv_address = (TextView) findViewById(R.id.address);
		// 实付款金额
		tv_amounts = (TextView) findViewById(R.id.amounts);

		// 收货地址的向右箭头
		iv_arrow1 = (ImageView) findViewById(R.id.arrow1);
		// 订单中的向右箭头
		iv_arrow2 = (ImageView) findViewById(R.id.arrow2);
		// 收货地址行
		relative_address = (RelativeLayout) findViewById(R.id.relative_address);

		// Service orders hide the address row. Integer.parseInt requires the ordertype extra to be
		// a numeric string.
		if (CharConst.ORDER_CLASS_SERVICE.equals(Integer.parseInt(orderType))) {
			relative_address.setVisibility(View.GONE);
		} else {
			relative_address.setVisibility(View.VISIBLE);
		}

		// 确定订单按钮
		btn_commit = (Button) findViewById(R.id.now_payment);

	}

	/**
	 * 按钮的初始化
	 */
	private void initAction() {
		settlepay_rl_youhuijuan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 订单信息未加载成功时无法计算金额
				if (msgOrderInfo == null) {
					return;
				}
				Intent intent = new Intent(mContext, Settlement_YouhuijuanActivity.class);
				// Passes goods total plus the shown freight to the coupon screen. For example,
				// moneyTotal 100.00 and a freight view of "8.00" give "108.00".
				intent.putExtra("payamt", MathTool.add(msgOrderInfo.moneyTotal, new BigDecimal(settlepay_tv_posttotalamount.getText().toString())).toString());
				intent.putExtra("orderid", orderId);
				startActivityForResult(intent, 1005);
			}
		});
		
		settlepay_rl_majindikou.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, Settlement_MajinActivity.class);
				intent.putExtra("payamt", settlepay_tv_majinbalance.getText().toString());
				// Hands the deduction balance text (PayDjq as shown) to the deduction picker.
				startActivityForResult(intent, 1004);
			}
		});
		
		settlepay_ck_majinbalance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggling the box reruns setData, which rewrites every amount view from
				// msgOrderInfo and applies or removes the deduction.
				setData();
			}
		});

		// 点击收货地址行
		relative_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), AddressListActivity.class);
				intent.putExtra("tag_inner", "SettlementActivity");
				// The tag_inner extra tells the address list which screen opened it; the reply
				// comes back through onActivityResult with code 1002.
				startActivityForResult(intent, 1002);
			}
		});

		// 立即付款按钮
		btn_commit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (msgOrderInfo == null) {
					return;
				}
				// An empty deduction view counts as zero in the figure below, which is goods plus
				// freight minus the deduction.
				String majinString = "0";
				if ("".equals(majin_majindikou.getText().toString())) {
					majinString = "0";
				} else {
					majinString = majin_majindikou.getText().toString();
				}
				BigDecimal temp = MathTool.sub(MathTool.add(msgOrderInfo.moneyTotal, msgOrderInfo.moneyFreight), new BigDecimal(majinString));
				// 填充对话框的布局
				view = getLayoutInflater().inflate(R.layout.pop_settlepay, null);

				// 初始化控件
				Button btnYes = (Button) view.findViewById(R.id.settle_btn_commit);
				Button btlNo = (Button) view.findViewById(R.id.settle_btn_cancel);
				LinearLayout llPayway = (LinearLayout) view.findViewById(R.id.settle_ll_payway);

				final EditText et_password = (EditText) view.findViewById(R.id.settlepay_et_password);
				tv_payway = (TextView) view.findViewById(R.id.settlepay_tv_payway);
				tv_paywayid = (TextView) view.findViewById(R.id.settlepay_tv_paywayid);
				poptv_amount = (TextView) view.findViewById(R.id.settlepay_tv_amount);
				settlepay_forgetpwd = (TextView) view.findViewById(R.id.settlepay_forgetpwd);

				// Preselects bank card payment when the payable amount exceeds the available
				// balance. For example, 120.00 against 50.00 selects it, while 30.00 against 50.00
				// keeps the layout's default pay way.
				if (MathTool.compare(new BigDecimal(tv_amounts.getText().toString()), new BigDecimal(settlepay_tv_availablebalance.getText().toString())) > 0) {
					tv_payway.setText("APP银联付款");
					tv_paywayid.setText(String.valueOf(CharConst.PAY_TYPE_BLANK));
				}

				settlepay_forgetpwd.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, Common_PassPort_FirstActivity.class);
						intent.putExtra("pwdType", CharConst.PASSPWORD_TYPE_PAY);
						startActivity(intent);
					}
				});

				poptv_amount.setText(tv_amounts.getText().toString());

				// The dialog is rebuilt on every tap. tv_payway and tv_paywayid are rebound to the
				// new dialog's views, and the pay-way result handler writes into those views.
				builder = new BaseDialogView(SettlementActivity.this, 0, 0, view, R.style.dialog);
				if (temp.compareTo(new BigDecimal("0.00")) == 0) {
				}
				// 立即支付
				btnYes.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
						// Only the four known pay type ids submit the payment; any other text in
						// tv_paywayid leaves the button without effect.
						if (String.valueOf(CharConst.PAY_TYPE_BALANCE).equals(tv_paywayid.getText().toString())
								|| String.valueOf(CharConst.PAY_TYPE_BLANK).equals(tv_paywayid.getText().toString())
								|| String.valueOf(CharConst.PAY_TYPE_ALIPAY).equals(tv_paywayid.getText().toString())
								|| String.valueOf(CharConst.PAY_TYPE_WECHAT).equals(tv_paywayid.getText().toString())) {
							orderPay(et_password);
						}
					}

				});

				// 取消后跳转到我的订单
				btlNo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Hides the dialog and opens the order list without finishing this screen.
						builder.hide();
						Intent intent = new Intent(mContext, MyOrderActivity.class);
						startActivity(intent);
					}
				});

				builder.show();

				// 0元的时候不能点击，0元付款
				llPayway.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The pay-way picker opens only for a non-zero amount. The extra type=1 is
						// added when the amount exceeds the balance, matching the preselection
						// made above.
						if (MathTool.compare(new BigDecimal(poptv_amount.getText().toString()), new BigDecimal("0.00")) != 0) {
							Intent intent = new Intent(mContext, SettlePayWayListActivity.class);
							if (MathTool.compare(new BigDecimal(tv_amounts.getText().toString()), new BigDecimal(settlepay_tv_availablebalance.getText().toString())) > 0) {
								intent.putExtra("type", 1);
							}
							startActivityForResult(intent, 1003);
						}
					}
				});
			}
		});

	}

	/**
	 * 初始化列表控件
	 */
	private void initListView() {

		listview = (MyListView) findViewById(R.id.settlement_listview);

		list = new ArrayList<MsgGoodsListItem>();

		adapter = new GoodsForSettlementAdapter(this, list);

		listview.setAdapter(adapter);
		// 条目单击事件
		listview.setOnItemClickListener(this);

	}

	/** 订单支付 */
	private void orderPay(EditText et_password) {
		// Posts the payment with the user credentials, order id, typed pay password, address and
		// pay type. It adds the coupon and card objects only when they are set, plus the payable
		// amount (d1) and the deduction (d2).
		RequestParams params = new RequestParams();
		params.put("_Interface", "Matan.Api.MallCenter.OrderAbout2");
		params.put("_Methed", "MeOrderPay");
		params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));
		params.put("verify", GSONUtils.toJson(getUserInfo().verify));
		params.put("userId", GSONUtils.toJson(getUserInfo().userId));
		params.put("orderid", GSONUtils.toJson(msgOrderInfo.Id));
		params.put("paypass", GSONUtils.toJson(et_password.getText().toString()));
		params.put("deliveryId", GSONUtils.toJson(addressId));
		// This parse cannot meet a non-numeric value here, because the confirm button calls
		// orderPay only after matching a known numeric id.
		params.put("payType", GSONUtils.toJson(Integer.parseInt(tv_paywayid.getText().toString())));

		if (msgCouponGet != null) {
			params.put("CoupinCard", GSONUtils.toJson(msgCouponGet));
		}

		if (memberCardBind != null) {
			MsgOrderPayByMenberCard card = new MsgOrderPayByMenberCard();
			card.setCardNo(memberCardBind.getCardNo());
			card.setConn(memberCardBind.getConnCode());
			card.setPhoneNum(memberCardBind.getPhoneNum());
			params.put("PayMenberCard", GSONUtils.toJson(card));

		}

		// 实付款金额
		params.put("d1", GSONUtils.toJson(new BigDecimal(tv_amounts.getText().toString())));

		// 抵扣金额
		if ("".equals(majin_majindikou.getText().toString())) {
			params.put("d2", GSONUtils.toJson(new BigDecimal("0")));
		} else {
			params.put("d2", GSONUtils.toJson(new BigDecimal(majin_majindikou.getText().toString())));
		}
		params.put("orderType", GSONUtils.toJson(orderType));

		if (!"".equals(settlepay_et_refereer.getText().toString())) {
			// The referrer phone is sent only when entered, with the country code prefix stripped.
			params.put("IntervitedPhone", GSONUtils.toJson(settlepay_et_refereer.getText().toString().replace(CharConst.PHONNE_CHINA_CODE, "")));
		}

		HttpUtil.post("http://api.example/", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.e(TAG, "http://api.example/", throwable);
				AppToast.toastLongMessage(mContext, "网络连接失败，请检查当前网络！");
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String data) {
				LogUtil.i(TAG, data);
				Result_string dataPackage = GSONUtils.fromJson(data, Result_string.class);
				if (null != dataPackage) {
					if (dataPackage.State == 1) {
						// On success, balance payment goes to the order list. Every other pay type
						// opens the URL in the response Body in an outside viewer, and every
						// branch finishes this screen.
						if (Integer.parseInt(tv_paywayid.getText().toString()) == CharConst.PAY_TYPE_BALANCE) {
							Intent intent = new Intent();
							intent.setClass(mContext, MyOrderActivity.class);
							startActivity(intent);
							finish();
						} else if (Integer.parseInt(tv_paywayid.getText().toString()) == CharConst.PAY_TYPE_WECHAT) {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse(dataPackage.Body);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							intent.setData(content_url);
							startActivity(intent);
							finish();
						} else if (Integer.parseInt(tv_paywayid.getText().toString()) == CharConst.PAY_TYPE_ALIPAY) {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse(dataPackage.Body);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							intent.setData(content_url);
							startActivity(intent);
							finish();
						} else {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse(dataPackage.Body);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							intent.setData(content_url);
							startActivity(intent);
							finish();
						}
						// Dismisses the pay dialog after the chosen branch has started its next
						// screen.
						builder.dismiss();
						// hide a pops window when pay the order
					} else {
						AppToast.toastShortMessage(mContext, dataPackage.CustomMessage);
					}
				}
			}

			@Override
			public void onStart() {
				// The progress dialog comes from the base class and is shown only when it exists;
				// onFinish hides it again.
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

	// 加载结算订单数据
	private void loadData() {
		// Loads the checkout summary. Exactly one source is sent: liItem when there is a list and
		// no order id, or orderid when there is an order id and no list. If both or neither are
		// present, neither is sent.
		RequestParams params = new RequestParams();
		params.put("_Interface", "Matan.OrderAbout_1");
		params.put("_Methed", "MEOrderCenter");
		params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));
		params.put("verify", GSONUtils.toJson(getUserInfo().verify));
		params.put("userId", GSONUtils.toJson(getUserInfo().userId));
		params.put("orderType", GSONUtils.toJson(orderType));

		if (listitem != null && orderId == 0) {
			params.put("liItem", listitem);
		}
		if (listitem == null && orderId != 0) {
			params.put("orderid", orderId);
		}

		HttpUtil.post("http://api.example/", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.e(TAG, "http://api.example/", throwable);
				AppToast.toastLongMessage(mContext, "网络连接失败，请检查当前网络！");
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String data) {
				LogUtil.i(TAG, data);
				TypeToken<Message<MsgOrderInfo>> token = new TypeToken<Message<MsgOrderInfo>>() {
				};
				Message<MsgOrderInfo> dataPackage = GSONUtils.fromJson(data, token);
				if (null != dataPackage) {
					if (dataPackage.State == 1) {
						// Appends the returned items to the list adapter before storing the
						// summary that setData reads.
						adapter.addAll(dataPackage.Body.Items);

						msgOrderInfo = dataPackage.Body;

						// Adopts the order type as the server reports it, replacing the intent
						// value.
						orderType = String.valueOf(dataPackage.Body.orderType);

						setData();

					} else {
						AppToast.toastShortMessage(mContext, dataPackage.CustomMessage);
						// On failure, maps the server code to a setup page (pay password, address
						// or user name) and opens it through the scheme helper. Other codes pass
						// the empty value set here.
						fromUrl = "";
						if (ErrorCode.ERROR_CODE_NOPAYPASS.equals(dataPackage.CustomCode)) {
							fromUrl = UrlConst.getWholeUrl(UrlConst.URL_PAYPASSWORD, "");
						} else if (ErrorCode.ERROR_CODE_NOADDRESS.equals(dataPackage.CustomCode)) {
							fromUrl = UrlConst.getWholeUrl(UrlConst.URL_RECEIVEADDRESS, "");
						} else if (ErrorCode.ERROR_CODE_NOUSERNAME.equals(dataPackage.CustomCode)) {
							fromUrl = UrlConst.getWholeUrl(UrlConst.URL_ADDUSERNAME, "");
						}
						SchemeUtil.startSchemeIntent(mContext, fromUrl);
					}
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

	// Rewrites the delivery and amount views from msgOrderInfo and computes the payable total. The
	// deduction is the smaller of PayDjq and goods plus freight minus PayMoney. For example, 100 +
	// 10 − 80 = 30 and PayDjq 20 give a deduction of 20 and a total of 90.
	private void setData() {
		tv_delivery_user.setText(msgOrderInfo.deliveryAccountName);// deliveryAccountName
		tv_phone.setText(msgOrderInfo.deliveryMobile);// deliveryMobile
		tv_address.setText(msgOrderInfo.deliveryAddress);// deliveryAddress
		if (msgOrderInfo.deliveryAddressId != null) {
			addressId = msgOrderInfo.deliveryAddressId;// deliveryAddressId
		}
		settlepay_tv_ordertotalamount.setText(MathTool.bigDecimalToString(msgOrderInfo.moneyTotal, 2));
		settlepay_tv_posttotalamount.setText(MathTool.bigDecimalToString(msgOrderInfo.moneyFreight, 2));
		settlepay_tv_paytotalamount.setText(MathTool.bigDecimalToString(msgOrderInfo.PayMoney, 2));
		settlepay_tv_availablebalance.setText(MathTool.bigDecimalToString(msgOrderInfo.PayAmt, 2));

		BigDecimal majinpay = new BigDecimal("0.00");

		// BigDecimal.equals also compares scale, so 100.0 and 100.00 count as different here and
		// the checkbox stays visible.
		if (msgOrderInfo.moneyTotal.equals(msgOrderInfo.PayMoney)) {
			settlepay_ck_majinbalance.setVisibility(View.GONE);
		} else {
			if (settlepay_ck_majinbalance.isChecked()) {
				BigDecimal sum = MathTool.sub(MathTool.add(msgOrderInfo.moneyTotal, msgOrderInfo.moneyFreight), msgOrderInfo.PayMoney);
				if (MathTool.compare(sum, msgOrderInfo.PayDjq) == -1) {
					majinpay = sum;
				} else {
					majinpay = msgOrderInfo.PayDjq;
				}
			}
		}

		// Reads back the freight and PayMoney views written just above, so those setText calls
		// must come first. The result (goods + freight − PayMoney) is the deduction ceiling,
		// formatted by the base class formatter df.
		settlepay_tv_paytotalmajin.setText(df.format(MathTool.sub(MathTool.add(msgOrderInfo.moneyTotal, new BigDecimal(settlepay_tv_posttotalamount.getText().toString())), new BigDecimal(
				settlepay_tv_paytotalamount.getText().toString()))));

		settlepay_tv_majinbalance.setText(MathTool.bigDecimalToString(msgOrderInfo.PayDjq, 2));

		// Uses the raw freight from msgOrderInfo, not the view. With the box unchecked, majinpay
		// stays 0.00 and the total is goods plus freight.
		BigDecimal total = MathTool.sub(MathTool.add(msgOrderInfo.moneyTotal, msgOrderInfo.moneyFreight), majinpay);
		tv_amounts.setText(MathTool.bigDecimalToString(total, 2));

		// The memo row is hidden when there is no memo text; this method never makes it visible
		// again.
		if (msgOrderInfo.DiscountMemo != null && !"".equals(msgOrderInfo.DiscountMemo)) {
			settlepay_tv_discountmemo.setText(msgOrderInfo.DiscountMemo);
		} else {
			settlepay_ll_discountmemo.setVisibility(View.GONE);
		}

		if (msgOrderInfo.IsRecommended) {
			// 是否展示
			settlepay_ll_refereer.setVisibility(View.VISIBLE);
		} else {
			settlepay_ll_refereer.setVisibility(View.GONE);
		}
	}

	/**
	 * 条目的单击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {

		// 第一次点击[点击事件只执行一次]
		if (openFlag) {
			// 修改openFlag标记的值
			openFlag = false;
			// 初始化对话框
			final Dialog del_dialog = new Dialog(mContext, R.style.MyDialogStyleTheme);
			// 弹出对话框的布局
			del_dialog.setContentView(R.layout.pop_settle_addremark);

			// 当对话框存在时，弹出对话框
			if (del_dialog != null) {
				del_dialog.show();
			}

			/** 设置对话框的宽度 */
			WindowManager windowManager = mContext.getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			WindowManager.LayoutParams lp = del_dialog.getWindow().getAttributes();
			// 设置对话框的宽度
			lp.width = display.getWidth();
			del_dialog.getWindow().setAttributes(lp);

			Window window = del_dialog.getWindow();

			// 取消按钮
			Button cancel = (Button) window.findViewById(R.id.cancel);
			// 为取消按钮添加单击事件
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 修改标识
					openFlag = true;
					// 取消对话框
					del_dialog.cancel();
				}
			});

			// 添加按钮
			Button confirm = (Button) window.findViewById(R.id.confirm);
			// 备注
			final TextView count = (TextView) window.findViewById(R.id.settle_tv_addremark);

			// Captures the tapped item's id when the dialog opens, so the remark goes to that row
			// even if the list changes later.
			final int orderItemId = adapter.list.get(position).orderItemId;
			// 为确认按钮添加单击事件
			confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 当输入框输入的不为空
					if (!"".equals(count.getText().toString())) {
						// 调用添加备注的方法
						addRemark(count.getText().toString(), orderItemId);
						// 修改标识
						openFlag = true;
						// 销毁对话框
						del_dialog.cancel();
					}
				}
			});

			// 为对话框的取消监听器添加事件
			del_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// 修改标识
					openFlag = true;

				}
			});
		}
	}

	/** 添加备注 */
	private void addRemark(String remark, int orderItemId) {
		// Saves a remark for one order item and shows a toast with the outcome; it does not change
		// any view on this screen.
		RequestParams params = new RequestParams();
		params.put("_Interface", "Matan.OrderAbout_1");
		params.put("_Methed", "MEEditOrderItemRemark");
		params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));
		params.put("verify", GSONUtils.toJson(getUserInfo().verify));
		params.put("userId", GSONUtils.toJson(getUserInfo().userId));
		params.put("remark", GSONUtils.toJson(remark));
		params.put("orderItemId", GSONUtils.toJson(orderItemId));

		HttpUtil.post("http://api.example/", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.e(TAG, "http://api.example/", throwable);
				AppToast.toastLongMessage(mContext, "网络连接失败，请检查当前网络！");
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String data) {
				LogUtil.i(TAG, data);

				Result_Boolean dataPackage = GSONUtils.fromJson(data, Result_Boolean.class);
				if (null != dataPackage) {
					if (dataPackage.State == 1) {
						AppToast.toastShortMessage(mContext, "添加成功。");
					} else {
						AppToast.toastShortMessage(mContext, dataPackage.CustomMessage);
					}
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on resultCode, not requestCode, so each child screen must reply with the
		// matching code from 1002 to 1005.
		switch (resultCode) {
		case 1002:
			// 地址处理时的返回值
			if (data != null) {
				tv_delivery_user.setText(data.getStringExtra("acountName"));
				tv_phone.setText(data.getStringExtra("mobile"));
				tv_address.setText(data.getStringExtra("address"));
				// A missing Id extra gives address id 0, which is then sent to the freight
				// request.
				addressId = data.getIntExtra("Id", 0);

				// 获取用户更新之后的运费
				loadFreightData();
			}

			break;
		case 1003:
			if (data != null) {
				// 填充对话框的布局
				view = getLayoutInflater().inflate(R.layout.pop_settlepay, null);
				Bundle bundle = data.getExtras();
				// Writes into the pay dialog views bound when the dialog was last built, so the
				// choice shows in that dialog.
				tv_payway.setText(bundle.getString("payway"));
				tv_paywayid.setText((Integer.toString(bundle.getInt("paywayid"))));
			}
			break;
		case 1004:
			if (data != null) {
				// A card with a number is kept for payment. Without a number, the amount is still
				// shown and used for the total, and then memberCardBind is cleared.
				if (data.getStringExtra("majinInfo") != null) {
					memberCardBind = GSONUtils.fromJson(data.getStringExtra("majinInfo"), MemberCardBind.class);
					if (memberCardBind.getCardNo() != null) {
						majin_tv_majindikou.setText(memberCardBind.getEnterpriseName() + "：");
						majin_majindikou.setText(df.format(memberCardBind.getUsableAmt()));

						// Caps the shown deduction at the ceiling view. For example, usable 50.00
						// with a ceiling of 30.00 shows 30.00, while usable 20.00 shows 20.00.
						if (MathTool.compare(memberCardBind.getUsableAmt(), new BigDecimal(settlepay_tv_paytotalmajin.getText().toString())) > 0) {
							majin_majindikou.setText(settlepay_tv_paytotalmajin.getText().toString());
						} else {
							majin_majindikou.setText(df.format(memberCardBind.getUsableAmt()));
						}

						getTotalResult();
					} else {
						majin_tv_majindikou.setText("马金抵扣：");
						majin_majindikou.setText(df.format(memberCardBind.getUsableAmt()));

						if (MathTool.compare(memberCardBind.getUsableAmt(), new BigDecimal(settlepay_tv_paytotalmajin.getText().toString())) > 0) {
							majin_majindikou.setText(settlepay_tv_paytotalmajin.getText().toString());
						} else {
							majin_majindikou.setText(df.format(memberCardBind.getUsableAmt()));
						}

						getTotalResult();
						memberCardBind = null;
					}

				} else {

					// No card info means no deduction: the card is cleared and the amount is reset
					// to 0.00 before the total is recomputed.
					memberCardBind = null;
					majin_tv_majindikou.setText("马金抵扣：");
					majin_majindikou.setText("0.00");

					getTotalResult();
				}
			}
			break;
		case 1005:
			if (data != null) {
				if (data.getStringExtra("youhuijuan") != null) {
					// Choosing a coupon clears any card deduction, then lowers the ceiling by the
					// coupon and floors it at zero. For example, 100 + 10 − 80 = 30 less a 40
					// coupon shows 0.00, and the payable amount becomes 100 + 10 − 40 − 0 = 70.
					msgCouponGet = GSONUtils.fromJson(data.getStringExtra("youhuijuan"), MsgCouponGet.class);
					majin_youhuijuan.setText(msgCouponGet.getTitle());

					memberCardBind = null;
					majin_tv_majindikou.setText("马金抵扣：");
					majin_majindikou.setText("0.00");

					BigDecimal temp1 = MathTool.sub(MathTool.add(msgOrderInfo.moneyTotal, new BigDecimal(settlepay_tv_posttotalamount.getText().toString())), new BigDecimal(
							settlepay_tv_paytotalamount.getText().toString()));
					BigDecimal temp2 = MathTool.sub(temp1, msgCouponGet.getAmout());

					if (MathTool.compare(temp2, new BigDecimal("0.00")) >= 0) {
						settlepay_tv_paytotalmajin.setText(df.format(temp2));
					} else {
						settlepay_tv_paytotalmajin.setText("0.00");
					}

					BigDecimal goodsTotal = MathTool.add(new BigDecimal(settlepay_tv_ordertotalamount.getText().toString()), new BigDecimal(settlepay_tv_posttotalamount.getText().toString()));
					BigDecimal result = MathTool.sub(MathTool.sub(goodsTotal, msgCouponGet.getAmout()), new BigDecimal(majin_majindikou.getText().toString()));

					tv_amounts.setText(df.format(result));

				} else {
					// Removing the coupon also clears the card deduction and restores the ceiling
					// without a coupon.
					msgCouponGet = null;
					majin_youhuijuan.setText("");

					memberCardBind = null;
					majin_tv_majindikou.setText("马金抵扣：");
					majin_majindikou.setText("0.00");
					settlepay_tv_paytotalmajin.setText(df.format(MathTool.sub(MathTool.add(msgOrderInfo.moneyTotal, new BigDecimal(settlepay_tv_posttotalamount.getText().toString())),
							new BigDecimal(settlepay_tv_paytotalamount.getText().toString()))));
					getTotalResult();
				}
			}
			break;
		default:
			break;
		}

	}

	// Payable = order total view + freight view − coupon amount (or 0) − deduction view. The
	// deduction view must hold a number for the parse to succeed. No floor at zero is applied to
	// the result.
	private void getTotalResult() {
		BigDecimal goodsTotal = MathTool.add(new BigDecimal(settlepay_tv_ordertotalamount.getText().toString()), new BigDecimal(settlepay_tv_posttotalamount.getText().toString()));

		BigDecimal temp = new BigDecimal("0.00");
		BigDecimal result;

		if (msgCouponGet != null) {
			result = MathTool.sub(MathTool.sub(goodsTotal, msgCouponGet.getAmout()), new BigDecimal(majin_majindikou.getText().toString()));
		} else {
			result = MathTool.sub(MathTool.sub(goodsTotal, new BigDecimal("0.00")), new BigDecimal(majin_majindikou.getText().toString()));
		}

		tv_amounts.setText(df.format(result));
	}

	/**
	 * 获取运费
	 */
	private void loadFreightData() {
		// Fetches freight for the newly chosen address and recomputes the total with the same
		// smaller-of rule as setData. Failure is only logged, and this request shows no progress
		// dialog.
		RequestParams params = new RequestParams();
		params.put("_Interface", "Matan.OrderAbout_1");
		params.put("_Methed", "GetPostAmt");
		params.put("deviceid", GSONUtils.toJson(getSavedDeviceId()));
		params.put("verify", GSONUtils.toJson(getUserInfo().verify));
		params.put("userId", GSONUtils.toJson(getUserInfo().userId));
		params.put("OrderId", GSONUtils.toJson(msgOrderInfo.Id));
		params.put("receiveId", GSONUtils.toJson(addressId));

		HttpUtil.post("http://api.example/", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.e(TAG, "http://api.example/", throwable);
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String data) {
				LogUtil.i(TAG, data);

				Result_BigDecimal dataPackage = GSONUtils.fromJson(data, Result_BigDecimal.class);
				if (dataPackage == null) {
					return;
				}
				if (dataPackage.State == 1) {
					// 运费
					settlepay_tv_posttotalamount.setText(MathTool.bigDecimalToString(dataPackage.Body, 2));
					// Stores the new freight in the summary so that later setData calls and the
					// pay dialog use it.
					msgOrderInfo.moneyFreight = dataPackage.Body;

                    BigDecimal majinpay = new BigDecimal("0.00");

                    if (settlepay_ck_majinbalance.isChecked()) {
                        BigDecimal sum = MathTool
                                .sub(MathTool.add(msgOrderInfo.moneyTotal, msgOrderInfo.moneyFreight), msgOrderInfo.PayMoney);
                        if (MathTool.compare(sum, msgOrderInfo.PayDjq) == -1) {
                            majinpay = sum;
                        } else {
                            majinpay = msgOrderInfo.PayDjq;
                        }
                    }

					BigDecimal total = MathTool.sub(MathTool.add(msgOrderInfo.moneyTotal, msgOrderInfo.moneyFreight), majinpay);
					tv_amounts.setText(MathTool.bigDecimalToString(total, 2));

					settlepay_tv_paytotalmajin.setText(df.format(MathTool.sub(MathTool.add(msgOrderInfo.moneyTotal, new BigDecimal(settlepay_tv_posttotalamount.getText().toString())),
							new BigDecimal(settlepay_tv_paytotalamount.getText().toString()))));

					// The ceiling has changed, so the card and the coupon are dropped. The
					// deduction view is set to empty, which the pay code counts as 0.
					memberCardBind = null;
					majin_tv_majindikou.setText("马金抵扣：");
					majin_majindikou.setText("");

					msgCouponGet = null;
					majin_youhuijuan.setText("");

				} else {
					AppToast.toastShortMessageWithNoticfi(mContext, dataPackage.CustomMessage);
				}
			}

			@Override
			public void onFinish() {
			}
		});
	}
}
