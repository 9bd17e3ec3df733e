/*
 * Copies two intent extras, the order number and amount, into labels, then reports failure with a
 * toast and finishes.
 */
package com.alvinor.mtyg.bankunitpay;

import android.os.Bundle;
import android.widget.TextView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.activity.BaseActivity;
import com.alvinor.mtyg.util.AppToast;

/**
 * 银联支付（unionpay/pay 链接打开）：显示订单号与金额；此处无法调起银联，按未支付回报并关闭。
 */
public class BankUnitActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankpay);
		initTitle(getString(R.string.payment));
		initBack();
		((TextView) findViewById(R.id.order_tv)).setText(getIntent().getStringExtra("extOrderNo"));
		((TextView) findViewById(R.id.amount_tv)).setText(getIntent().getStringExtra("orderAmt"));
		// This runs whatever the extras held; a missing extra only leaves its label empty, as
		// setText shows null as empty text.
		AppToast.toastShortMessage(mContext, "支付失败");
		finish();
	}
}
