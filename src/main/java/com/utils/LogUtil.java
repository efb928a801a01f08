package com.utils;

import android.util.Log;

import com.app.AppConfig;

/**
 * Debug log, written only in debug builds (AppConfig.IS_DEBUG).
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		if (AppConfig.IS_DEBUG) {
			Log.d(tag, "" + msg);
		}
	}
}
