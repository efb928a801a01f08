// Stand-in for the old WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi, libammsdk; not served).
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	boolean openWXApp();
}
