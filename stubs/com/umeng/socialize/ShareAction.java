// Stand-in for Umeng share's ShareAction (com.umeng.socialize, share 6.x; share-core is not served and the
// platforms' apps and servers are not reachable). share() keeps what was shared in ShareAction.last and
// answers onError (the platform's app is not installed).
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
	public static volatile ShareAction last;

	private SHARE_MEDIA platform;
	private String targetUrl;
	private UMShareListener listener;

	public ShareAction(Activity activity) {
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction withTitle(String title) {
		return this;
	}

	public ShareAction withText(String text) {
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	public void share() {
		last = this;
		if (listener == null) {
			return;
		}
		listener.onError(platform, new Throwable("没有安装应用"));
	}

	public SHARE_MEDIA getPlatform() {
		return platform;
	}

	public String getTargetUrl() {
		return targetUrl;
	}
}
