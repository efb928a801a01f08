// Stand-in for Umeng analytics' MobclickAgent (com.umeng.sdk:analytics; a statistics upload service):
// events are counted in memory only.
package com.umeng.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
	private static final Map<String, Integer> events = new HashMap<>();

	public static synchronized void onEvent(Context context, String eventId) {
		Integer n = events.get(eventId);
		events.put(eventId, n == null ? 1 : n + 1);
	}

	/** How often an event was sent (what the statistics server would count). */
	public static synchronized int getEventCount(String eventId) {
		Integer n = events.get(eventId);
		return n == null ? 0 : n;
	}
}
