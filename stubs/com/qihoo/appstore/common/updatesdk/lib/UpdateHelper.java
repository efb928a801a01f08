// Stand-in for the 360 app-store update SDK's UpdateHelper (a vendor download; not served): the store
// is not reachable here, so no update is ever found.
package com.qihoo.appstore.common.updatesdk.lib;

import android.content.Context;

public class UpdateHelper {
	private static final UpdateHelper instance = new UpdateHelper();

	public static UpdateHelper getInstance() {
		return instance;
	}

	public void init(Context context, int themeColor) {
	}

	public void autoUpdate(String packageName, boolean isSilent, long intervalMillis) {
	}
}
