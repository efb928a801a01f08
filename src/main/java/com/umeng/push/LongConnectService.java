/*
 * Runs a background service that sets up push messaging each time it receives a start command,
 * routing messages to MyPushIntentService. It asks the system to recreate it after being killed.
 * It also starts itself again when destroyed or asked to trim memory.
 */
package com.umeng.push;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.umeng.push.utils.PushConfigUtil;
import com.utils.LogUtil;

/**
 * Lets the onTrimMemory override compile cleanly against older minimum API levels.
 */
@SuppressLint("NewApi")
public class LongConnectService extends Service{
	private static final String TAG = "LongConnectService";
	@Override
	public IBinder onBind(Intent intent) {return null;}
	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.d(TAG, "onCreate()==");
	}
	@Override
	public void onStart(Intent intent, int startId) {
		LogUtil.d(TAG, "onStart()==startId is "+startId);
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		LogUtil.d(TAG, "onLowMemory()==");
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.d(TAG, "onStartCommand()==flags is "+flags+",startId is "+startId);
		// Runs on every start command, so each self-restart below repeats this setup.
		PushConfigUtil.init(getApplicationContext(), MyPushIntentService.class, false);
		super.onStartCommand(intent, flags, startId);
		// If the process is killed, the system restarts the service and redelivers the last
		// intent.
		return START_REDELIVER_INTENT;
	}
	@Override
	public void onDestroy() {
		LogUtil.d(TAG, "onDestroy()==");
		// restart itself to keep the push connection alive
       startService(new Intent(LongConnectService.this, LongConnectService.class));
	}
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		Log.d(TAG, "onTrimMemory(int level)==");
		// When the service is already running, this only delivers another onStartCommand.
		startService(new Intent(LongConnectService.this, LongConnectService.class));
	}
}
