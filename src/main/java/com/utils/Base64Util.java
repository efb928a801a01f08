package com.utils;

import android.util.Base64;

public class Base64Util {

	/** Decodes a Base64 picture; null when the text is empty or not Base64. */
	public static byte[] generateImage(String base64) {
		if (!StringUtil.checkStr(base64)) {
			return null;
		}
		try {
			return Base64.decode(base64, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
