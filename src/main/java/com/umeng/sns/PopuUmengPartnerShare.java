package com.umeng.sns;

import android.app.Activity;
import android.graphics.Bitmap;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.media.UMImage;

/**
 * The share panel of the partner page: the same panel, sharing a bitmap (the invitation poster).
 */
public class PopuUmengPartnerShare extends PopuUmengShare {
	private Bitmap shareBitmap;

	public PopuUmengPartnerShare(Activity activity) {
		super(activity);
	}

	/**
	 * A null bitmap shares without an image, or with imgUrl when that is set.
	 */
	public void setShareParams(String title, String desc, String targetUrl, String imgUrl, Bitmap bitmap, UMShareListener listener) {
		setShareParams(title, desc, targetUrl, imgUrl, (String) null, listener);
		this.shareBitmap = bitmap;
	}

	@Override
	protected UMImage getShareImage() {
		if (shareBitmap != null) {
			return new UMImage(mActivity, shareBitmap);
		}
		return super.getShareImage();
	}
}
