// Stand-in for the JPush push SDK entry point: push is absent here; only the alias last set is kept.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static String alias;

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		JPushInterface.alias = alias;
	}
}
