/*
 * Sets up process-wide services once, when the application starts. onCreate records this instance
 * as a static context, stores the version name into AppConfig and builds the image loader and HTTP
 * client manager. It then initializes routing, social sharing and push, in that order.
 * runOnUiThread lets any thread hand work to the main thread.
 */
package com.app;

import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDexApplication;

import com.alibaba.android.arouter.launcher.ARouter;
import com.glide.imgload.ImageLoad;
import com.net.OkHttpClientManager;
import com.melvirex.PushUtil;
import com.umeng.sns.UmengSNS;
import com.utils.ApplicationUtil;
import com.utils.LogUtil;
import com.utils.PackageUtil;

public class MyApplication extends MultiDexApplication {
	public static final String TAG = "MyApplication";

	public static MyApplication mContext;
	private final Handler mHandler = new Handler();
	public ImageLoad mImgLoad;
	public OkHttpClientManager mOkHttpClientManager;
	public boolean isAppFirstIn;

	@Override
	public void onCreate() {
		super.onCreate();
		isAppFirstIn = true;
		// This is set before the calls below because they receive mContext; getContext returns
		// null until this line runs.
		mContext = this;
		AppConfig.APP_VERSION = PackageUtil.getVersionName(mContext);
		mImgLoad = new ImageLoad(mContext);
		mOkHttpClientManager = new OkHttpClientManager(mContext);
		initArouter();
		UmengSNS.init();
		PushUtil.initPush(mContext);
		initIm();
	}

	private void initArouter() {
		ARouter.init(mContext);
	}

	public void initIm() {
	}

	public static MyApplication getContext() {
		return mContext;
	}

	public final void runOnUiThread(Runnable r) {

		// The field initializer binds mHandler to the looper of the thread that built the
		// application, normally the main thread, so calls from other threads are posted there.
		if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
			mHandler.post(r);
		} else {
			r.run();
		}
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		LogUtil.d(TAG, "onTrimMemory==level is " + level);
		// This runs for every trim level, not only the low-memory ones.
		ApplicationUtil.markExitApp(mContext);
	}

}
