// Stand-in for ARouter (com.alibaba:arouter-api; the served one finds its routes only by scanning the
// installed APK's dex files). Routes come from the activities declared in the manifest that carry
// @Route; injection goes through the generated ...$$ARouter$$Autowired classes.
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.ISyringe;

import java.util.HashMap;
import java.util.Map;

public final class ARouter {
	private static final String TAG = "ARouter";
	private static final ARouter instance = new ARouter();
	private static Context mContext;
	private static Map<String, Class<?>> routes;

	private ARouter() {
	}

	public static void init(Application application) {
		mContext = application;
		routes = null;
	}

	public static ARouter getInstance() {
		return instance;
	}

	public Postcard build(String path) {
		return new Postcard(path);
	}

	public void inject(Object thiz) {
		try {
			Class<?> syringe = Class.forName(thiz.getClass().getName() + "$$ARouter$$Autowired");
			((ISyringe) syringe.getConstructor().newInstance()).inject(thiz);
		} catch (ClassNotFoundException e) {
			// nothing to inject for this class
		} catch (Exception e) {
			Log.e(TAG, "inject failed for " + thiz.getClass().getName(), e);
		}
	}

	/** No providers are registered. */
	public <T> T navigation(Class<? extends T> service) {
		return null;
	}

	public Object navigation(Postcard postcard) {
		// Only activities declared in the manifest with @Route are found, so a path bound to a
		// fragment or a provider gives null here, where the library returns that fragment or
		// provider instance.
		Class<?> destination = routes().get(postcard.getPath());
		if (destination == null) {
			Log.w(TAG, "There's no route matched! Path = [" + postcard.getPath() + "]");
			return null;
		}
		Intent intent = new Intent(mContext, destination);
		intent.putExtras(postcard.getExtras());
		if (!(mContext instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		mContext.startActivity(intent);
		return null;
	}

	private static synchronized Map<String, Class<?>> routes() {
		if (routes == null) {
			routes = new HashMap<>();
			try {
				PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
				if (info.activities != null) {
					for (ActivityInfo activity : info.activities) {
						try {
							Class<?> cls = Class.forName(activity.name, false, mContext.getClassLoader());
							Route route = cls.getAnnotation(Route.class);
							if (route != null) {
								routes.put(route.path(), cls);
							}
						} catch (ClassNotFoundException | LinkageError e) {
							// declared but not in this build
						}
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				Log.e(TAG, "cannot read the activities", e);
			}
		}
		return routes;
	}
}
