/*
 * On every broadcast it receives, checks whether LongConnectService is running and logs that flag
 * with the intent's action. It takes no other action.
 */
package com.umeng.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.utils.ContextUtil;
import com.utils.LogUtil;

public class GlobalBroadReceiver extends BroadcastReceiver{
	private static final String TAG="GlobalBroadReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		boolean isRunning = ContextUtil.isServiceRunning(context,LongConnectService.class.getName());
		LogUtil.d(TAG, "GlobalBroadReceiver==isRunning is "+isRunning+",action is "+action);
	}
}
