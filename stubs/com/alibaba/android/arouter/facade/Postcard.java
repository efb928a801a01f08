// Stand-in for ARouter's Postcard (com.alibaba:arouter-api): a route path plus the extras to start its
// activity with.
package com.alibaba.android.arouter.facade;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

public final class Postcard {
	private final String path;
	private final Bundle mBundle = new Bundle();

	public Postcard(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public Bundle getExtras() {
		return mBundle;
	}

	public Postcard withString(String key, String value) {
		mBundle.putString(key, value);
		return this;
	}

	/** Interceptors are not part of this stand-in, so every postcard already goes straight through. */
	public Postcard greenChannel() {
		return this;
	}

	public Object navigation() {
		return ARouter.getInstance().navigation(this);
	}
}
