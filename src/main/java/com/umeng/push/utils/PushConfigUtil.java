package com.umeng.push.utils;

import android.content.Context;

import com.umeng.message.PushAgent;
import com.utils.LogUtil;

/**
 * Points the Umeng PushAgent at the app's own push service, which then receives every message.
 */
public class PushConfigUtil {
	private static final String TAG = "PushConfigUtil";

	public static void init(Context context, Class<?> pushIntentService, boolean isDebug) {
		LogUtil.d(TAG, "init()==service is " + pushIntentService.getName() + ",isDebug is " + isDebug);
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.setDebugMode(isDebug);
		mPushAgent.setPushIntentServiceClass(pushIntentService);
	}
}
