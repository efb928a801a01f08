package com.glide.imgload;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads network images through Glide 3. A placeholder of 0 means none.
 */
public class ImageLoad {

	private RequestManager mRequestManager;

	public ImageLoad(Context context) {
		mRequestManager = Glide.with(context.getApplicationContext());
	}

	/** Loads url into the view, cropped to fill it. */
	public void loadImg(ImageView imageView, String url, int placeholder) {
		request(url, placeholder).centerCrop().into(imageView);
	}

	/** Loads url into the view without cropping. */
	public void loadImgNoCrop(ImageView imageView, String url, int placeholder) {
		request(url, placeholder).dontTransform().into(imageView);
	}

	/** Loads url as a Bitmap and hands it to target. */
	public void bitmapCallback(String url, int placeholder, SimpleTarget<Bitmap> target) {
		if (placeholder != 0) {
			mRequestManager.load(url).asBitmap().placeholder(placeholder).error(placeholder).into(target);
		} else {
			mRequestManager.load(url).asBitmap().into(target);
		}
	}

	private DrawableRequestBuilder<String> request(String url, int placeholder) {
		DrawableRequestBuilder<String> builder = mRequestManager.load(url);
		if (placeholder != 0) {
			builder = builder.placeholder(placeholder).error(placeholder);
		}
		return builder;
	}
}
