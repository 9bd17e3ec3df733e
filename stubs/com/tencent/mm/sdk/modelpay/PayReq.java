// Stand-in for the old WeChat SDK's pay request (type only).
package com.tencent.mm.sdk.modelpay;

public class PayReq {
}
