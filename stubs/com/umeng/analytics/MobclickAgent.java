// Stand-in for Umeng analytics' MobclickAgent (com.umeng.sdk:analytics; a statistics upload service):
// events go nowhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onEvent(Context context, String eventId) {
	}
}
