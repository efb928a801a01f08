// Stand-in for Umeng share's UMImage (com.umeng.socialize.media, share 6.x): the image of a share, from a
// URL, a local file or a bitmap; the share stand-in reads nothing of it.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {
	public UMImage(Context context, String url) {
	}

	public UMImage(Context context, File file) {
	}

	public UMImage(Context context, Bitmap bitmap) {
	}
}
