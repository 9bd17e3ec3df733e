// Stand-in for the old WeChat SDK's factory: returns a handle that does nothing and never touches the Context.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
		};
	}
}
