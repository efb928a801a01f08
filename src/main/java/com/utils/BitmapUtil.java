package com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

	/** Share pictures are kept at most this wide. */
	private static final int SHARE_MAX_WIDTH = 720;

	/**
	 * Decodes the drawable scaled to width px, keeping its aspect ratio. A width of 0 means the
	 * screen width.
	 */
	public static Bitmap getAdjustBitmap(Context context, int resId, int width) {
		if (width <= 0) {
			width = ScreenUtil.getWidth(context);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap src = BitmapFactory.decodeResource(context.getResources(), resId, options);
		if (src == null || src.getWidth() <= 0) {
			return src;
		}
		int height = Math.max(1, src.getHeight() * width / src.getWidth());
		return Bitmap.createScaledBitmap(src, width, height, true);
	}

	/** Shrinks a picture for sharing to at most 720 px wide. */
	public static Bitmap getAdjustShareBitmap(Bitmap bitmap) {
		if (bitmap.getWidth() <= SHARE_MAX_WIDTH) {
			return bitmap;
		}
		int height = Math.max(1, bitmap.getHeight() * SHARE_MAX_WIDTH / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, SHARE_MAX_WIDTH, height, true);
	}

	/** Draws the laid-out view into a new bitmap; null when it has no size yet. */
	public static Bitmap getCacheBitmapFromView1(View view) {
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Saves the bitmap as a JPEG in the public Pictures folder, tells the media scanner, and
	 * returns the file's absolute path (null when it could not be written).
	 */
	public static String saveImageToGallery(Activity activity, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "dgj_orders");
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			LogUtil.d("BitmapUtil", "saveImageToGallery==" + e.getMessage());
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					LogUtil.d("BitmapUtil", "saveImageToGallery==" + e.getMessage());
				}
			}
		}
		activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		return file.getAbsolutePath();
	}
}
