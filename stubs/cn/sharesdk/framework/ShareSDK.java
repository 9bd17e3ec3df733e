// Stand-in for the ShareSDK entry point: sharing is absent here, init does nothing.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
