package com.utils;

import android.widget.EditText;

public class EdittextUtil {

	/** Lets the field take focus and input, or locks it. */
	public static void setEditTextEditable(EditText editText, boolean editable) {
		editText.setFocusable(editable);
		editText.setFocusableInTouchMode(editable);
		editText.setCursorVisible(editable);
		if (!editable) {
			editText.clearFocus();
		}
	}
}
