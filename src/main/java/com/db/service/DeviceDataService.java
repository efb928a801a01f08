/*
 * Reads and writes push tokens in a private SharedPreferences file; each getter returns the empty
 * string when nothing is stored.
 */
package com.db.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设备数据(推送token)
 */
public class DeviceDataService {

	private static final String NAME = "device_data";

	private SharedPreferences mPreferences;

	public DeviceDataService(Context context) {
		mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public void saveUmengPushToken(String token) {
		// commit() writes synchronously before returning.
		mPreferences.edit().putString("umeng_push_token", token).commit();
	}

	public String getUmengPushToken() {
		return mPreferences.getString("umeng_push_token", "");
	}

	public String gethwPushToken() {
		return mPreferences.getString("hw_push_token", "");
	}
}
