package com.utils;

import java.util.Locale;

/**
 * Money amounts with a fixed number of decimals.
 */
public class DecimalUtil {

	/** One decimal, e.g. 19.95 → "20.0". */
	public static String getOnePintNum(double num) {
		return String.format(Locale.US, "%.1f", num);
	}

	/** Two decimals, e.g. 19.9 → "19.90". */
	public static String getTwoPintNum(double num) {
		return String.format(Locale.US, "%.2f", num);
	}
}
