// Stand-in for the Alipay SDK's PayTask: no payment happens, pay() answers unpaid (6001) unless a test set another status.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	/** For tests only: the status the next pay() answers, e.g. "9000" for paid. */
	public static void setResultStatus(String status) {
		resultStatus = status;
	}

	public String pay(String orderInfo) {
		return "resultStatus={" + resultStatus + "};memo={};result={}";
	}
}
