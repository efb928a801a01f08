// Stand-in for Umeng share's SHARE_MEDIA (com.umeng.socialize.bean, share 6.x; not served): the
// platforms the app shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA
}
