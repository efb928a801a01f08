package com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts screens.
 */
public class IntentUtil {

	/**
	 * Starts cls with the extras (may be null). With finishCurrent the calling Activity is
	 * finished. A Context that is not an Activity (adapters) starts it in a new task.
	 */
	public static void activityForward(Context context, Class<?> cls, Bundle extras, boolean finishCurrent) {
		Intent intent = new Intent(context, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		if (finishCurrent && context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
