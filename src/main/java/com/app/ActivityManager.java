/*
 * Holds one shared list of activities that callers register and unregister, so finishAllActivity
 * can close every one still registered in a single call. The instance is created lazily under the
 * class lock in getActivityManager; the list itself is not synchronized.
 */
package com.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用内Activity栈：BaseActivity创建时加入、销毁时移除，退出应用时全部关闭
 */
public class ActivityManager {

	private static ActivityManager instance;
	private List<Activity> activityList = new ArrayList<Activity>();

	private ActivityManager() {
	}

	public static synchronized ActivityManager getActivityManager() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/** 关闭所有Activity */
	public void finishAllActivity() {
		// Iterates a copy and empties the shared list first, so a removeActivity call made while
		// the loop runs cannot alter the list being iterated.
		List<Activity> list = new ArrayList<Activity>(activityList);
		activityList.clear();
		for (Activity activity : list) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
