package com.utils;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

	/** Hides the soft keyboard of the window that holds the view group. */
	public static void hideBoard(Activity activity, ViewGroup viewGroup) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(viewGroup.getWindowToken(), 0);
		}
	}
}
