package com.utils;

import java.util.regex.Pattern;

/**
 * String checks used before texts are shown, parsed or sent.
 */
public class StringUtil {

	private static final Pattern INT_PATTERN = Pattern.compile("^-?\\d+$");
	private static final Pattern POINT_PATTERN = Pattern.compile("^-?\\d+(\\.\\d+)?$");
	private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * True for a string with visible content. null, "", blanks and the text "null" (what
	 * optString gives for a JSON null) are rejected.
	 */
	public static boolean checkStr(String str) {
		if (str == null) {
			return false;
		}
		String s = str.trim();
		return s.length() > 0 && !"null".equals(s);
	}

	public static boolean isEmpty(String str) {
		return !checkStr(str);
	}

	/** A whole number that Integer.parseInt accepts. */
	public static boolean isIntNum(String str) {
		if (str == null || !INT_PATTERN.matcher(str).matches()) {
			return false;
		}
		try {
			Integer.parseInt(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** A whole or decimal number such as "12" or "1.25". */
	public static boolean isPointNum(String str) {
		return str != null && POINT_PATTERN.matcher(str).matches();
	}

	/** Digits only, at least one. */
	public static boolean isNumeric(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/** An 11-digit mainland mobile number. */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE_PATTERN.matcher(mobile).matches();
	}

	public static boolean isHttpUrl(String url) {
		if (url == null) {
			return false;
		}
		String s = url.trim().toLowerCase();
		return s.startsWith("http://") || s.startsWith("https://");
	}

	/** True when the text contains a Chinese character. */
	public static boolean isChineseChar(String str) {
		if (str == null) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			Character.UnicodeBlock block = Character.UnicodeBlock.of(str.charAt(i));
			if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
					|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
					|| block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS) {
				return true;
			}
		}
		return false;
	}
}
