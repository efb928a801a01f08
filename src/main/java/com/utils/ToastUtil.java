package com.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a toast from any thread (the network classes call it from background work).
 */
public class ToastUtil {

	/**
	 * Shows resId when it is not 0, otherwise text. isLong true keeps the toast up for the long
	 * duration; false gives the short one (about the 2 s of the "press back again" window).
	 */
	public static void showToast(final Context context, final int resId, final String text, final boolean isLong) {
		if (context == null) {
			return;
		}
		final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Runnable show = new Runnable() {
			@Override
			public void run() {
				CharSequence msg = resId != 0 ? appContext.getText(resId) : text;
				if (msg == null) {
					return;
				}
				Toast.makeText(appContext, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			new Handler(Looper.getMainLooper()).post(show);
		}
	}
}
