// Stand-in for Umeng share's PlatformConfig (com.umeng.socialize, share 6.x): the platforms' app keys.
package com.umeng.socialize;

public class PlatformConfig {
	public static void setWeixin(String appId, String appSecret) {
	}

	public static void setQQZone(String appId, String appKey) {
	}

	public static void setSinaWeibo(String appKey, String appSecret) {
	}
}
