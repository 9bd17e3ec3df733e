// Stand-in for the old WeChat SDK's API handle (no method is called).
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
}
