/*
 * Fills the order number, content and amount views from the outtradeno, bodys and totalfee extras,
 * then reports failure and closes.
 */
package com.alvinor.mtyg.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.util.AppToast;

/**
 * 微信支付（wexinabout/pay 链接打开）：显示订单号、内容与金额；此处无法调起微信，按未支付回报并关闭。
 */
public class WxPayActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay);
		initTitle(getString(R.string.pay_by_wx_title));
		initBack();
		((TextView) findViewById(R.id.order_tv)).setText(getIntent().getStringExtra("outtradeno"));
		((TextView) findViewById(R.id.tv_content)).setText(getIntent().getStringExtra("bodys"));
		((TextView) findViewById(R.id.amount_tv)).setText(getIntent().getStringExtra("totalfee"));
		// The toast is shown before finish, so the result stays visible while the screen closes
		// right after it was created.
		AppToast.toastShortMessage(mContext, "支付失败");
		finish();
	}
}
