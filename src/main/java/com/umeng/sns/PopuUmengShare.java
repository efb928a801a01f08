/*
 * Builds a bottom popup of share buttons once, in the constructor, and routes every tap through
 * onClick. setShareParams stores the text, link, image source and listener in fields that share
 * reads when a platform button is tapped, so the parameters must be set before the user taps. The
 * image comes from getShareImage, which subclasses can override to supply their own picture.
 */
package com.umeng.sns;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.sysarex.dgj_orders.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;

/**
 * Share panel at the bottom of the screen: one button per platform (WeChat, moments, QQ, Qzone,
 * Weibo). A tap closes the panel and shares the parameters set last through Umeng's ShareAction;
 * the listener hears the outcome.
 */
public class PopuUmengShare implements View.OnClickListener {
	protected Activity mActivity;
	private PopupWindow poup;

	protected String title;
	protected String content;
	protected String targetUrl;
	private String imgUrl;
	private String localImgPath;
	protected UMShareListener mShareListener;

	public PopuUmengShare(Activity activity) {
		this.mActivity = activity;
		poup = initPopuptWindow();
	}

	private PopupWindow initPopuptWindow() {
		View mRoot = LayoutInflater.from(mActivity).inflate(R.layout.popu_umeng_share, null);
		// The popup is focusable, has a background drawable and is outside-touchable; together
		// these let a touch outside it or the back key close it.
		PopupWindow mPop = new PopupWindow(mRoot, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		mPop.setBackgroundDrawable(new BitmapDrawable());
		mPop.setOutsideTouchable(true);
		mRoot.findViewById(R.id.share_weixin).setOnClickListener(this);
		mRoot.findViewById(R.id.share_weixin_circle).setOnClickListener(this);
		mRoot.findViewById(R.id.share_qq).setOnClickListener(this);
		mRoot.findViewById(R.id.share_qzone).setOnClickListener(this);
		mRoot.findViewById(R.id.share_sina).setOnClickListener(this);
		// Cancel is wired only so that onClick closes the panel; it matches none of the platform
		// branches.
		mRoot.findViewById(R.id.share_cancel).setOnClickListener(this);
		return mPop;
	}

	/**
	 * imgUrl is a web image; localImgPath, when set, is used instead.
	 */
	public void setShareParams(String title, String content, String targetUrl, String imgUrl, String localImgPath, UMShareListener listener) {
		this.title = title;
		this.content = content;
		this.targetUrl = targetUrl;
		this.imgUrl = imgUrl;
		this.localImgPath = localImgPath;
		this.mShareListener = listener;
	}

	public void showPopu(View parent) {
		// The panel is shown at the bottom of the window that parent belongs to, spanning its full
		// width.
		poup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	private void dissPoup() {
		if (poup != null && poup.isShowing()) {
			poup.dismiss();
		}
	}

	protected UMImage getShareImage() {
		// A non-empty local path wins over the URL. When both are null or empty the result is
		// null, and the share goes out without an image.
		if (localImgPath != null && localImgPath.length() > 0) {
			return new UMImage(mActivity, new File(localImgPath));
		}
		if (imgUrl != null && imgUrl.length() > 0) {
			return new UMImage(mActivity, imgUrl);
		}
		return null;
	}

	private void share(SHARE_MEDIA platform) {
		ShareAction action = new ShareAction(mActivity).setPlatform(platform)
				.withTitle(title)
				.withText(content)
				.withTargetUrl(targetUrl)
				.setCallback(mShareListener);
		UMImage image = getShareImage();
		if (image != null) {
			action.withMedia(image);
		}
		action.share();
	}

	@Override
	public void onClick(View v) {
		// The panel closes before any branch runs, so every button, cancel included, dismisses it.
		// The share then uses whatever fields were set most recently.
		dissPoup();
		int id = v.getId();
		if (id == R.id.share_weixin) {
			share(SHARE_MEDIA.WEIXIN);
		} else if (id == R.id.share_weixin_circle) {
			share(SHARE_MEDIA.WEIXIN_CIRCLE);
		} else if (id == R.id.share_qq) {
			share(SHARE_MEDIA.QQ);
		} else if (id == R.id.share_qzone) {
			share(SHARE_MEDIA.QZONE);
		} else if (id == R.id.share_sina) {
			share(SHARE_MEDIA.SINA);
		}
	}
}
