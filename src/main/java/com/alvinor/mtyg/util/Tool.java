/*
 * Answers two yes-or-no checks without throwing. The first is whether the device's active network
 * is connected, read through ConnectivityManager. The second is whether a string is 11 digits
 * starting with 1 and then 3 to 9.
 */
package com.alvinor.mtyg.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Pattern;

/** Network and phone-number checks. */
public final class Tool {

	/**
	 * The whole string must match: 13800000018 passes, while 1380000 (seven digits) and
	 * 12800000018 fail.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	private Tool() {
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isConnected(Context context) {
		return isNetworkConnected(context);
	}

	public static boolean isMobileNO(String mobile) {
		// null gives false before the matcher is reached.
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
