/*
 * Launch screen that waits, then routes the user by whether a stored user id is present. With a
 * user id it starts AppService and forwards to MainHomeActivity; without one it forwards to
 * LoginRegActivity. On the app's first launch it sets the delay to 1500 ms and registers the user
 * id with PushUtil. The forward is posted to a main-thread Handler, and forward_page returns early
 * if the activity is already finishing.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.db.service.UserDataService;
import com.melvirex.PushUtil;
import com.sysarex.dgj_orders.R;
import com.sysarex.dgj_orders.ui.service.AppService;
import com.utils.BitmapUtil;
import com.utils.IntentUtil;
import com.utils.LogUtil;
import com.utils.ScreenUtil;
import com.utils.StringUtil;

import java.io.FileInputStream;

/**
 * app启动页
 * 
 */
public class SplashActivity extends BaseActivity {

	private static final String TAG = "SplashActivity";
	private ImageView imgview;
	private int screenW;

	/**
	 * Static, so the value lasts for the process. It is set to 1500 only on first launch;
	 * otherwise it keeps its current value, 0 unless set earlier.
	 */
	private static int delayMillis;

	private String userId;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		screenW = ScreenUtil.getWidth(mActivity);
		// Read once; the same value drives both the push registration and the routing choice.
		userId = new UserDataService(mActivity).getUserId();
		imgview = (ImageView) findViewById(R.id.imgview);
		if (mContext.isAppFirstIn) {
			// 首次进入
			delayMillis = 1500;
			PushUtil.setUserId(mActivity, userId);
		}

		// With a delay of 0 the forward still goes through the message queue rather than running
		// inline.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				forward_page();
			}
		}, delayMillis);
	}

	// 显示图片
	private void show_img() {
		Bitmap b = BitmapUtil.getAdjustBitmap(mActivity, R.drawable.launch_logo, 0);
		imgview.setBackgroundDrawable(new BitmapDrawable(b));
	}

	// 页面跳转
	private void forward_page() {
		// Stops a splash that was closed during the delay from opening another screen.
		if (mActivity.isFinishing()) {
			return;
		}

		if (StringUtil.checkStr(userId)) {// 已登录
			mActivity.startService(new Intent(mActivity, AppService.class));
			IntentUtil.activityForward(mActivity, MainHomeActivity.class, null, true);
		} else {// 未登录
			IntentUtil.activityForward(mActivity, LoginRegActivity.class, null, true);
		}
	}

	// 是否非第一次进入
	private boolean isNotFirst() {
		try {
			// Reads at most 1024 bytes in one read; any exception, including a missing file, makes
			// the method return false.
			FileInputStream fis = openFileInput("1020.txt");
			if (fis != null) {
				byte[] buffer = new byte[1024];
				fis.read(buffer);
				String str = new String(buffer);
				fis.close();

				LogUtil.d(TAG, "fileContent is " + str);

				if (StringUtil.checkStr(str)) {// 说明不是第一次进入，有固定值，不为空
					return true;
				} else {// 说明为空
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// 起始Alpha值（即动画开始时的透明度），
	// 结束的Alpha值（即动画结束时的透明度）
	private void showAlphaAnimation(View v) {
		// Fades from 30% to full opacity over delayMillis and calls forward_page when the
		// animation ends.
		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
		aa.setDuration(delayMillis);
		v.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				forward_page();
			}
		});
	}

	@Override
	protected int setContentView() {
		return R.layout.splash;
	}
}
