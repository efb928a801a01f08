/*
 * Holds fixed display patterns over one private helper. The helper builds a fresh Chinese-locale
 * SimpleDateFormat on each call and uses the device's default time zone.
 */
package com.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats epoch milliseconds for display.
 */
public class DatetimeUtil {

	/**
	 * A new formatter is made on each call because SimpleDateFormat is not thread-safe.
	 */
	private static String formatTime(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/** yyyy-MM-dd HH:mm */
	public static String format(long time) {
		return formatTime(time, "yyyy-MM-dd HH:mm");
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String getTimeLocal(long time) {
		return formatTime(time, "yyyy-MM-dd HH:mm:ss");
	}

	/** MM-dd HH:mm */
	public static String getTimeLocal5(long time) {
		return formatTime(time, "MM-dd HH:mm");
	}

	/** A remaining duration in milliseconds as HH:mm:ss; 0 or less gives 00:00:00. */
	public static String getTimeStr(long remain) {
		// Milliseconds are truncated to whole seconds, and hours are not capped at 24. For
		// example, 90061000 ms gives 25:01:01, while zero or negative remaining time shows as
		// 00:00:00.
		long seconds = remain > 0 ? remain / 1000 : 0;
		return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
	}

	/** yyyy年MM月dd日 HH:mm */
	public static String getYMDHMStr(long time) {
		return formatTime(time, "yyyy年MM月dd日 HH:mm");
	}

	/** yyyy-MM-dd */
	public static String getYMDTimeLocal1(long time) {
		return formatTime(time, "yyyy-MM-dd");
	}

	/** yyyy.MM.dd */
	public static String getYMDTimeLocal3(long time) {
		return formatTime(time, "yyyy.MM.dd");
	}

	/** yyyy年MM月dd日 */
	public static String getYMDTimeLocal4(long time) {
		return formatTime(time, "yyyy年MM月dd日");
	}
}
