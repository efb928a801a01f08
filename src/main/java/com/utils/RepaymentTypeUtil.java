package com.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The repayment types a loan record can take, as {label, value} options.
 */
public class RepaymentTypeUtil {

	private static final String[] LABELS = { "等额本息", "等额本金", "先息后本", "到期还本付息" };

	public static JSONArray getRepaymentTypeData() {
		JSONArray array = new JSONArray();
		try {
			for (int i = 0; i < LABELS.length; i++) {
				JSONObject obj = new JSONObject();
				obj.put("label", LABELS[i]);
				obj.put("value", i + 1);
				array.put(obj);
			}
		} catch (JSONException e) {
			LogUtil.d("RepaymentTypeUtil", "getRepaymentTypeData==" + e.getMessage());
		}
		return array;
	}

	/** The label of the option with this value, or "" when none has it. */
	public static String getLabelStr(JSONArray array, int value) {
		if (array == null) {
			return "";
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			if (obj != null && obj.optInt("value") == value) {
				return obj.optString("label");
			}
		}
		return "";
	}
}
