// Stand-in for TakePhoto 4.x's TContextWrap (com.jph.takephoto, not served): the Activity or Fragment
// that starts the pick and gets its result.
package com.jph.takephoto.model;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

public class TContextWrap {
	private final Activity activity;
	private final Fragment fragment;

	public static TContextWrap of(Activity activity) {
		return new TContextWrap(activity, null);
	}

	public static TContextWrap of(Fragment fragment) {
		return new TContextWrap(fragment.getActivity(), fragment);
	}

	private TContextWrap(Activity activity, Fragment fragment) {
		this.activity = activity;
		this.fragment = fragment;
	}

	public Activity getActivity() {
		return activity;
	}

	public Fragment getFragment() {
		return fragment;
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		if (fragment != null) {
			fragment.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivityForResult(intent, requestCode);
		}
	}
}
