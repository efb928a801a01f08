// Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi; not served): WeChat is not
// installed here, so the API reports that and opens nothing.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean isWXAppInstalled() {
				return false;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return false;
			}

			@Override
			public boolean openWXApp() {
				return false;
			}
		};
	}
}
