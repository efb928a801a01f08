/*
 * Stores and reads values in one private preferences file. The typed SharedPreferences call is
 * chosen from the runtime type of the value on write, and of the default on read, so a key must be
 * read with a default of the type it was written with.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed SharedPreferences access: the stored type follows the value (or the default) given.
 */
public class SharedPreferencesHelper {

	private static final String FILE_NAME = "share_data";
	private SharedPreferences sp;

	public SharedPreferencesHelper(Context context) {
		sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public void put(String key, Object value) {
		SharedPreferences.Editor editor = sp.edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			// Types other than Integer, Boolean, Float and Long, Double included, are stored as
			// their String.valueOf text; a null value is written as the text "null".
			editor.putString(key, String.valueOf(value));
		}
		// apply updates the in-memory copy at once and writes to disk in the background, so a
		// following get already sees the value.
		editor.apply();
	}

	/**
	 * Reading a key with a default of a different type from the one it was stored with makes
	 * SharedPreferences throw ClassCastException.
	 */
	public Object get(String key, Object defaultValue) {
		if (defaultValue instanceof Integer) {
			return sp.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultValue);
		} else if (defaultValue instanceof Float) {
			return sp.getFloat(key, (Float) defaultValue);
		} else if (defaultValue instanceof Long) {
			return sp.getLong(key, (Long) defaultValue);
		}
		// A null default reads the key as a string, and gives null when the key is absent.
		return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
	}
}
