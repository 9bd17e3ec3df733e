/*
 * Static toast helpers that differ only in duration and in whether an empty message is skipped.
 */
package com.alvinor.mtyg.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/** Toast helpers. */
public final class AppToast {

	private AppToast() {
	}

	public static void toastShortMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void toastLongMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/** Shows the server's notice; a missing notice shows nothing. */
	public static void toastShortMessageWithNoticfi(Context context, String message) {
		// Server notices can be null or empty; returning here keeps a blank toast from appearing.
		if (TextUtils.isEmpty(message)) {
			return;
		}
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
