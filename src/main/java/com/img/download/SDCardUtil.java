package com.img.download;

import android.os.Environment;

public class SDCardUtil {

	/** The external storage path followed by subDir (e.g. "/app"); "" without external storage. */
	public static String getStoragePath(String subDir) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return "";
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath() + subDir;
	}
}
