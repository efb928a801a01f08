package com.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.app.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtil {

	/**
	 * The device description sent to device/register: a JSON object (id, model, system version,
	 * screen size, app version, platform) Base64-encoded so it travels as one form value.
	 */
	public static String getEncryptDeviceInfo(Context context) {
		JSONObject info = new JSONObject();
		try {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			info.put("deviceId", "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
			info.put("deviceModel", "" + Build.MODEL);
			info.put("systemVersion", "" + Build.VERSION.RELEASE);
			info.put("deviceSize", dm.widthPixels + "*" + dm.heightPixels);
			info.put("appVersion", "" + AppConfig.APP_VERSION);
			info.put("platform", "android");
		} catch (JSONException e) {
			LogUtil.d("DeviceUtil", "getEncryptDeviceInfo==" + e.getMessage());
		}
		return Base64.encodeToString(info.toString().getBytes(), Base64.NO_WRAP);
	}

	/** Android 6.0 (API 23) or later, where runtime permissions apply. */
	public static boolean isOver6System(Activity activity) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}
}
