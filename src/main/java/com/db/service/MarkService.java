package com.db.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One-time "feature seen" marks.
 */
public class MarkService {

	private static final String NAME = "mark_data";
	private static final String KEY_USE_PD_MANAGE = "use_pd_manage";
	private static final String KEY_PD_ADD_NEW = "pd_add_new";

	private SharedPreferences mPreferences;

	public MarkService(Context context) {
		mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** Whether the product-management screen has been opened before. */
	public boolean isUsePdManage() {
		return mPreferences.getBoolean(KEY_USE_PD_MANAGE, false);
	}

	public void markUsePdManage() {
		mPreferences.edit().putBoolean(KEY_USE_PD_MANAGE, true).commit();
	}

	/** The "add product" entry has been tapped. */
	public void markPdAddNew() {
		mPreferences.edit().putBoolean(KEY_PD_ADD_NEW, true).commit();
	}
}
