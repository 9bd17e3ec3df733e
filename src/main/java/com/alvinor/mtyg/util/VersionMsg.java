/*
 * Reads this app's own PackageInfo and returns its versionCode or versionName, or 0 and an empty
 * name when the package manager reports the package missing.
 */
package com.alvinor.mtyg.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** The installed app's version. */
public final class VersionMsg {

	private VersionMsg() {
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = info(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = info(context);
		return info == null ? "" : info.versionName;
	}

	private static PackageInfo info(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The exception stops here; both getters turn this null into their fallback.
			return null;
		}
	}
}
