package com.sysarex.dgj_orders.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.net.service.OrdersJsonService;
import com.net.service.UserJsonService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 后台轮询未读数：系统消息未读数与专属单未读数，以广播通知主界面（MainHomeActivity）
 */
public class AppService extends Service {

	private static final long poll_interval = 60 * 1000;

	private Handler mHandler;
	private UserJsonService mUserJsonService;

	private final Runnable pollRunnable = new Runnable() {
		@Override
		public void run() {
			new Thread() {
				@Override
				public void run() {
					queryUnread();
				}
			}.start();
			mHandler.postDelayed(this, poll_interval);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mHandler = new Handler(Looper.getMainLooper());
		mUserJsonService = new UserJsonService(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mHandler.removeCallbacks(pollRunnable);
		mHandler.post(pollRunnable);
		return START_STICKY;
	}

	private void queryUnread() {
		JSONObject userObject = mUserJsonService.user2_get();
		if (userObject != null) {
			Intent intent = new Intent("com.sysarex.dgj_orders.my_system_msg_unread_action");
			intent.putExtra("my_system_msg_unread", userObject.optInt("unReadMessageCount"));
			sendBroadcast(intent);
		}
		int vipCount = mUserJsonService.qd_vipLoan_unreadCount();
		if (vipCount > 0) {
			Intent intent = new Intent("com.sysarex.dgj_orders.my_viporder_dialogtips_action");
			intent.putExtra("viporder_dialogtips_count", vipCount);
			// 只有一单时，弹框显示该单的客户名并可直接打开该单（最新推送给我的VIP单子）
			JSONArray vipOrders = vipCount == 1 ? new OrdersJsonService(this).qd_vipPush(1, 0) : null;
			if (vipOrders != null && vipOrders.length() > 0) {
				intent.putExtra("viporder_dialogtips_username", vipOrders.optJSONObject(0).optString("userName"));
				intent.putExtra("order_id", vipOrders.optJSONObject(0).optInt("id"));
			}
			sendBroadcast(intent);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(pollRunnable);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
