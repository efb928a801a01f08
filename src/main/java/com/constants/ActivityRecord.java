package com.constants;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups of screens that are closed together.
 */
public class ActivityRecord {

	/** The login / register / password screens, closed once the user is in. */
	public static List<Activity> loginList = new ArrayList<Activity>();

	/** The priority-order screens. */
	public static List<Activity> prioOrderList = new ArrayList<Activity>();

	/** Other screens kept for closing together (the main screen). */
	public static List<Activity> activityList = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/** Finishes every screen of the list and empties it. */
	public static void activityFinish(List<Activity> list) {
		for (Activity activity : list) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		list.clear();
	}
}
