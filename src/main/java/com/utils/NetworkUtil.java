/*
 * Reports whether the active network is connected, or only available. Both checks read the
 * ConnectivityManager's active NetworkInfo through getActiveInfo.
 */
package com.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	/** A network is connected. */
	public static boolean isConnected(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected();
	}

	/** A network is available (connected or connecting). */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isAvailable();
	}

	private static NetworkInfo getActiveInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service or no active network gives null, which both checks treat as false.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
