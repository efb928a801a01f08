/*
 * Sets up IM message notifications and answers the notification advice callbacks. init takes the
 * IM kit from the application, then turns notifications on and sets the app name, icon and an
 * intent that opens the conversation list. The three setters store flags that needQuiet,
 * needVibrator and needSound return unchanged, so each is false until its setter is called.
 */
package com.sysarex.dgj_orders.openim;

import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.pointcuts.notification.CustomerNotificationAdvice;
import com.sysarex.dgj_orders.MyApplication;
import com.sysarex.dgj_orders.R;

public class NotificationInitSampleHelper extends BaseAdvice implements CustomerNotificationAdvice {

	private boolean mNeedQuiet;
	private boolean mNeedSound;
	private boolean mNeedVibrator;

	private MyApplication mContext;

	public NotificationInitSampleHelper(MyApplication application,
			Pointcut pointcut) {
		super(pointcut);
		this.mContext = application;
	}

	/**
	 * 配置IM消息通知
	 */
	public void init() {
		YWIMKit mIMKit = mContext.mOpenImUtil.getIMKit();
		// If the IM kit is not available yet, notifications stay unconfigured, so init must run
		// again after the kit exists.
		if(mIMKit==null) return;
		mIMKit.setEnableNotification(true);
		// 设置应用程序名
		mIMKit.setAppName("示例应用");
		// 设置通知图标
		mIMKit.setResId(R.drawable.app_logo);
		// 点击通知后打开会话列表
		Intent intent = mIMKit.getConversationActivityIntent();

		mIMKit.setNotificationIntent(intent);
	}

	public void setNeedQuiet(boolean quiet) {
		this.mNeedQuiet = quiet;
	}

	public void setNeedVibrator(boolean vibrator) {
		this.mNeedVibrator = vibrator;
	}

	public void setNeedSound(boolean sound) {
		this.mNeedSound = sound;
	}

	@Override
	public boolean needQuiet(Context context) {
		return mNeedQuiet;
	}

	@Override
	public boolean needVibrator() {
		return mNeedVibrator;
	}

	@Override
	public boolean needSound() {
		return mNeedSound;
	}
}
