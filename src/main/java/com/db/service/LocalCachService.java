/*
 * A string key-value cache of response text in a private preferences file; each write replaces any
 * earlier value under the same key.
 */
package com.db.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 接口数据的本地缓存
 */
public class LocalCachService {

	private static final String NAME = "local_cach";

	private SharedPreferences mPreferences;

	public LocalCachService(Context context) {
		mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 缓存数据
	 * @param key
	 * @param value
	 */
	public void cachData(String key, String value) {
		// commit() blocks until the value is written.
		mPreferences.edit().putString(key, value).commit();
	}

	/**
	 * 读取缓存
	 * @param key
	 * @return 没有缓存时为null
	 */
	public String getCachData(String key) {
		return mPreferences.getString(key, null);
	}
}
