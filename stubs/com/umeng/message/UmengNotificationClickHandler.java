// Stand-in for Umeng push's UmengNotificationClickHandler (com.umeng.message, push 3.x): what a click on
// a push notification does; the app's "custom action" override decides which screen opens.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
	public void handleMessage(Context context, UMessage msg) {
		UTrack.getInstance(context).trackMsgClick(msg);
		dealWithCustomAction(context, msg);
	}

	public void dealWithCustomAction(Context context, UMessage msg) {
	}
}
