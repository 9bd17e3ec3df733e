package com.alvinor.mtyg.util;

import android.os.Environment;

/** External storage path, or the literal "" when storage is not mounted. */
public final class ExternalDataManager {

	private ExternalDataManager() {
	}

	public static String ExternalDataPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return "";
	}
}
