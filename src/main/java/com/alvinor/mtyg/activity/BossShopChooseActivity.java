/*
 * Offers the store actions. When opened with from equal to STRING_OA_BILLING, it wires the billing
 * and bill-list buttons, and it opens Billing_LoginActivity at once if no billing user is logged
 * in. onResume then reveals the billing row after a successful login, or closes this screen when
 * the user comes back still not logged in.
 */
package com.alvinor.mtyg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.common.CharConst;

/**
 * 选择门店（erp/billing、erp/storelist 链接打开）。售货录单（from = STRING_OA_BILLING）先登录开单员，再可开单或查看水单。
 */
public class BossShopChooseActivity extends BaseActivity {

	private int from;
	/**
	 * Counts onResume calls in billing mode. The first resume runs before the login screen has
	 * returned, so only a later resume without a login closes this screen.
	 */
	private int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bossshopchoose);
		initTitle(getString(R.string.bossshopchoose_title));
		initBack();
		from = getIntent().getIntExtra("from", 0);
		if (from == CharConst.STRING_OA_BILLING) {
			addOnClickListener(R.id.bossshopchoose_billing, R.id.bossshopchoose_billlist);
			if (!isBillingLogin()) {
				Intent intent = new Intent(mContext, Billing_LoginActivity.class);
				intent.putExtra("flag", 1);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (from == CharConst.STRING_OA_BILLING) {
			if (isBillingLogin()) {
				findViewById(R.id.bossshopchoose_billing_ll).setVisibility(View.VISIBLE);
			} else if (count > 0) {
				finish();
			}
			count++;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bossshopchoose_billing:
			startActivity(new Intent(mContext, Billing_BillingActivity.class));
			break;
		case R.id.bossshopchoose_billlist:
			startActivity(new Intent(mContext, Billing_BillListActivity.class));
			break;
		}
	}
}
