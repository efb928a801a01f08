package com.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns stored option values back into their {label, value} labels.
 */
public class OrderSettingUtil {

	/**
	 * Several values joined with "," become their labels joined with ",". A part that is already
	 * a label (such as "不限") is kept; unknown parts are left out.
	 */
	public static String getTypeValue1(String values, JSONArray options) {
		if (!StringUtil.checkStr(values) || options == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (String part : values.split(",")) {
			String label = findLabel(part.trim(), options);
			if (StringUtil.checkStr(label)) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(label);
			}
		}
		return sb.toString();
	}

	/** The label of the single value, or "" when no option has it. */
	public static String getTypeValue2(String value, JSONArray options) {
		if (!StringUtil.checkStr(value) || options == null) {
			return "";
		}
		return findLabel(value.trim(), options);
	}

	private static String findLabel(String value, JSONArray options) {
		for (int i = 0; i < options.length(); i++) {
			JSONObject obj = options.optJSONObject(i);
			if (obj != null && value.equals(obj.optString("value"))) {
				return obj.optString("label");
			}
		}
		for (int i = 0; i < options.length(); i++) {
			JSONObject obj = options.optJSONObject(i);
			if (obj != null && value.equals(obj.optString("label"))) {
				return value;
			}
		}
		return "";
	}
}
