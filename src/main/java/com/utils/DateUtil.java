/*
 * Formats epoch milliseconds with SimpleDateFormat in the Chinese locale and the device's default
 * time zone. A new formatter is built per call, so no formatter is shared between threads.
 */
package com.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SimpleDateFormat wrappers for epoch milliseconds.
 */
public class DateUtil {

	/** yyyy-MM-dd */
	public static String longToDate(long time) {
		return longToString(time, "yyyy-MM-dd");
	}

	public static String longToString(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}
}
