/*
 * Stores per-order read marks and a single tip-closed flag as booleans in one private preferences
 * file. Both kinds of mark only go from false to true here, since nothing in this class clears
 * them.
 */
package com.db.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which orders the user has opened, and whether the 淘单 tip was closed.
 */
public class HaveReadService {

	private static final String NAME = "have_read";
	private static final String KEY_ORDER = "order_";
	private static final String KEY_CLOSE_TD_TIPS = "close_td_tips";

	private SharedPreferences mPreferences;

	public HaveReadService(Context context) {
		mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public boolean isHaveRead(String orderId) {
		// Each order gets its own key, KEY_ORDER followed by the id, so order 123 is stored under
		// "order_123"; a null id becomes "order_null".
		return mPreferences.getBoolean(KEY_ORDER + orderId, false);
	}

	public void markRead(String orderId) {
		mPreferences.edit().putBoolean(KEY_ORDER + orderId, true).commit();
	}

	public boolean isCloseTdTips() {
		return mPreferences.getBoolean(KEY_CLOSE_TD_TIPS, false);
	}

	public void closeTdTips() {
		mPreferences.edit().putBoolean(KEY_CLOSE_TD_TIPS, true).commit();
	}
}
