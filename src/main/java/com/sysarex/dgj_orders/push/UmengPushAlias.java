/*
 * Registers or drops the current user's id as a push alias on the application's push agent. Each
 * call runs on a new background thread, which keeps the agent call off the caller's thread.
 * Exceptions are only printed, so callers never learn of a failure.
 */
package com.sysarex.dgj_orders.push;

import com.sysarex.dgj_orders.MyApplication;
import com.sysarex.dgj_orders.db.UserData;
import com.sysarex.dgj_orders.utils.LogUtil;
import com.umeng.message.proguard.k;

import org.json.JSONException;

public class UmengPushAlias {
	private static final String TAG = "UmengPushAlias";

	public static void addAlias(final MyApplication context){
		new Thread() {
			public void run() {
				try {
					LogUtil.d(TAG, "addAlias==userId is "+UserData.userId);
					// UserData.userId is read when the thread runs, not when addAlias is called.
					// removeAlias uses the same alias type, so it undoes what was added for that
					// id.
					context.mPushAgent.addAlias(UserData.userId, "SXJS_DGJ_UMESSAGE_ALIAS");
				} catch (k.e e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	
	public static void removeAlias(final MyApplication context){
		new Thread() {
			public void run() {
				try {
					LogUtil.d(TAG, "removeAlias==userId is "+UserData.userId);
					context.mPushAgent.removeAlias(UserData.userId, "SXJS_DGJ_UMESSAGE_ALIAS");
				} catch (k.e e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

}
