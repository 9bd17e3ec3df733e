package com.alvinor.mtyg.util;

import android.util.Log;

/** Thin wrappers over android.util.Log that accept a null message. */
public final class LogUtil {

	private LogUtil() {
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}
}
