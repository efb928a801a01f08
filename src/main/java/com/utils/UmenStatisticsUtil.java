package com.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UmenStatisticsUtil {

	/** Counts one occurrence of the event in Umeng analytics. */
	public static void onEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}
}
