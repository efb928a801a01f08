// Stand-in for Umeng share's UMImage (com.umeng.socialize.media, share 6.x): the image of a share, from a
// URL, a local file or a bitmap.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {
	private String url;
	private File file;
	private Bitmap bitmap;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	public UMImage(Context context, File file) {
		this.file = file;
	}

	public UMImage(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String toUrl() {
		return url;
	}

	public File asFileImage() {
		return file;
	}

	public Bitmap asBitmap() {
		return bitmap;
	}
}
