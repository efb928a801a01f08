// Stand-in for Umeng push's UMessage (com.umeng.message, push 3.x; the served push 4.2.0 has another
// API): one push message, read from Umeng's JSON form {"msg_id","display_type","body":{...},"extra":{...}}.
package com.umeng.message.entity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {
	public String title;
	public String text;
	public String custom;
	public Map<String, String> extra;
	private final JSONObject raw;

	public UMessage(JSONObject json) {
		raw = json;
		JSONObject body = json.optJSONObject("body");
		if (body != null) {
			title = body.optString("title");
			text = body.optString("text");
			custom = body.optString("custom");
		}
		JSONObject ext = json.optJSONObject("extra");
		if (ext != null) {
			extra = new HashMap<>();
			Iterator<String> keys = ext.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				extra.put(key, ext.optString(key));
			}
		}
	}

	@Override
	public String toString() {
		return raw.toString();
	}
}
