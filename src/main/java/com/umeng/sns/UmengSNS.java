package com.umeng.sns;

import com.umeng.socialize.PlatformConfig;

/**
 * Sets the app keys of the share platforms for Umeng share (called once from MyApplication).
 */
public class UmengSNS {

	public static void init() {
		PlatformConfig.setWeixin("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET");
	}
}
