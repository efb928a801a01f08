// Stand-in for Umeng push's UmengMessageService (com.umeng.message, push 3.x): the app's own service
// that receives each message body (extra AgooConstants.MESSAGE_BODY) in onMessage.
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengMessageService extends IntentService {
	public UmengMessageService() {
		super("UmengMessageService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		onMessage(this, intent);
	}

	public abstract void onMessage(Context context, Intent intent);
}
