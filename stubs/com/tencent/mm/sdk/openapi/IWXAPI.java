/*
 * WeChat SDK stand-in (stubs/): the WeChat open SDK is not served; this holds only the members the app calls.
 * Sharing hands the page on to the WeChat app (package com.tencent.mm) as a plain send Intent.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	boolean sendReq(SendMessageToWX.Req req);
}
