/*
 * Runs an Alipay payment for one order. onCreate reads the order subject, id, body and price from
 * the intent, then posts them with the user id to the server, which returns an order string and
 * its signature. On State 1, the callback builds the pay string and starts a worker thread that
 * calls PayTask.pay and passes the returned result string to mHandler. The handler parses that
 * result with PayResult, shows a toast for the status, and closes the screen. Any other State only
 * toasts the server's message.
 */
package com.alvinor.mtyg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvinor.mtyg.alipay.PayResult;
import com.alvinor.mtyg.bean.MsgReturnZhifu;
import com.alvinor.mtyg.util.AppToast;
import com.alvinor.mtyg.util.GSONUtils;
import com.alvinor.mtyg.util.HttpUtil;
import com.alvinor.mtyg.util.LogUtil;

import java.net.URLEncoder;

import org.apache.http.Header;

public class AlipayActivity extends BaseActivity {
	private final static String TAG = "AlipayActivity";
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * Filled from intent extras; an extra the caller omits stays null and is sent as
	 * GSONUtils.toJson renders null.
	 */
	private String subject, out_orderid, body, price;

	private MsgReturnZhifu zhifuInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// find must run before aliPay, because aliPay reads these fields into the request.
		find();
		aliPay();
	}

	/**
	 * 读取订单参数
	 */
	private void find() {
		Intent intent = getIntent();
		out_orderid = intent.getStringExtra("out_orderid");
		subject = intent.getStringExtra("subject");
		body = intent.getStringExtra("body");
		price = intent.getStringExtra("price");
	}

	/**
	 * 请求数据
	 */
	private void aliPay() {
		RequestParams params = new RequestParams();
		params.put("_Interface", "Matan.PayInfo_1");
		params.put("_Methed", "MEZhifuBao");
		params.put("subject", GSONUtils.toJson(subject));
		params.put("out_orderid", GSONUtils.toJson(out_orderid));
		params.put("body", GSONUtils.toJson(body));
		params.put("price", GSONUtils.toJson(price));
		// The user id is sent under the key passportid.
		params.put("passportid", GSONUtils.toJson(getUserInfo().userId));
		final String url = "https://api.mall.example/";
		HttpUtil.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int errorNo, Header[] headers, String string,
					Throwable throwable) {
				LogUtil.e(TAG, url, throwable);
			}

			@Override
			public void onSuccess(int code, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<com.alvinor.mtyg.bean.Message<MsgReturnZhifu>> token = new TypeToken<com.alvinor.mtyg.bean.Message<MsgReturnZhifu>>() {
				};
				com.alvinor.mtyg.bean.Message<MsgReturnZhifu> dataPackage = GSONUtils.fromJson(data,
						token);

				if (dataPackage.State == 1) {
					try {
						zhifuInfo = dataPackage.Body;

						// Only the signature is URL-encoded. For example, sign "a+b/c" becomes
						// sign="a%2Bb%2Fc". Sign_Type is appended as it is, so it must already be
						// a complete key=value pair.
						// 完整的符合支付宝参数规范的订单信息
						final String payInfo = zhifuInfo.OrderString + "&sign=\"" + URLEncoder.encode(zhifuInfo.Sign, "UTF-8")
								+ "\"&" + zhifuInfo.Sign_Type;

						// pay runs off the main thread, and its result goes back through mHandler,
						// because the toast and finish in handleMessage must run on the main
						// thread.
						Runnable payRunnable = new Runnable() {

							@Override
							public void run() {
								// 构造PayTask 对象
								PayTask alipay = new PayTask(AlipayActivity.this.mContext);
								// 调用支付接口，获取支付结果
								String result = alipay.pay(payInfo);

								Message msg = new Message();
								msg.what = SDK_PAY_FLAG;
								msg.obj = result;
								mHandler.sendMessage(msg);
							}
						};
						
						Thread payThread = new Thread(payRunnable);
						payThread.start();						

					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					AppToast.toastShortMessage(mContext,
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
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Built as a field initializer with the no-argument Handler constructor, so it binds to the
	 * looper of the thread that creates the activity, which is the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only SDK_PAY_FLAG is handled; a message with any other what is ignored and does not
			// close the screen.
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT)
							.show();

				} else {
					Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
				}
				// Runs for every status, including 8000 and failures, so the screen closes after
				// any pay result.
				finish();
				break;
			}

			default:
				break;
			}
		}
	};
}
