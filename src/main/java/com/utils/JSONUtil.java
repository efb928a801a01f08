package com.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Conversions between org.json arrays and lists.
 */
public class JSONUtil {

	/** The objects of the array in order; a null array, or one without objects, gives null (no rows). */
	public static ArrayList<JSONObject> arrayToList(JSONArray array) {
		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		if (array == null) {
			return null;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			if (obj != null) {
				list.add(obj);
			}
		}
		return list.isEmpty() ? null : list;
	}

	public static ArrayList<String> arrayToStringList(JSONArray array) {
		ArrayList<String> list = new ArrayList<String>();
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			list.add(array.optString(i));
		}
		return list;
	}

	/** The items joined with ","; a null or empty array gives "". */
	public static String arryToStringWithSplit(JSONArray array) {
		if (array == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < array.length(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(array.optString(i));
		}
		return sb.toString();
	}

	/** True when one of the items equals value. */
	public static boolean hasExist(JSONArray array, String value) {
		if (array == null || value == null) {
			return false;
		}
		for (int i = 0; i < array.length(); i++) {
			if (value.equals(array.optString(i))) {
				return true;
			}
		}
		return false;
	}

	/** The objects keyed by their "type". */
	public static HashMap<Integer, JSONObject> JSONArrayToMap(JSONArray array) {
		HashMap<Integer, JSONObject> map = new HashMap<Integer, JSONObject>();
		if (array == null) {
			return map;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			if (obj != null) {
				map.put(obj.optInt("type"), obj);
			}
		}
		return map;
	}
}
