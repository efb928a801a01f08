package com.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PhoneUtil {

	/** Opens the dialer with the number filled in. */
	public static void callPhone(Activity activity, String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		activity.startActivity(intent);
	}
}
