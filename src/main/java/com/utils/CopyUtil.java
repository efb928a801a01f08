/*
 * Copies text to the system clipboard as a plain-text clip labelled "content", then shows a toast
 * that repeats the copied text to the user.
 */
package com.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class CopyUtil {

	/** Puts the text on the clipboard and says so. */
	public static void copyContent(Activity activity, String content) {
		ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("content", content));
		ToastUtil.showToast(activity, 0, "已复制：" + content, true);
	}
}
