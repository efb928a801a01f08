package com.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers whether the main screen is alive, so a screen opened from a push knows whether to
 * go back into the app or start it from the splash.
 */
public class ApplicationUtil {

	private static final String PREFS = "app_state";
	private static final String KEY_RUNNING = "app_running";

	public static void markEnterApp(Context context) {
		prefs(context).edit().putBoolean(KEY_RUNNING, true).apply();
	}

	public static void markExitApp(Context context) {
		prefs(context).edit().putBoolean(KEY_RUNNING, false).apply();
	}

	public static boolean appHaveRunning(Context context) {
		return prefs(context).getBoolean(KEY_RUNNING, false);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
