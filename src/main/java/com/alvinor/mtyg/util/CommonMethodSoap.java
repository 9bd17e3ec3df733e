package com.alvinor.mtyg.util;

import android.content.Context;

/** Network check used before the first server contact. */
public final class CommonMethodSoap {

	private CommonMethodSoap() {
	}

	public static boolean isNetAvaliable(Context context) {
		return Tool.isNetworkConnected(context);
	}
}
