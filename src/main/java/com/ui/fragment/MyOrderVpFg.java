package com.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.constants.GlobalFlag;
import com.sysarex.dgj_orders.R;
import com.sysarex.dgj_orders.ui.activity.SearchOrdersActivity;
import com.ui.adapter.MyOrderPageAdapter;
import com.ui.view.PopuStatus;
import com.umeng.analytics.MobclickAgent;
import com.utils.IntentUtil;
import com.utils.LogUtil;
import com.utils.MyTabViewPager;

/**
 * Hosts the order tabs, opens the filter popup, and passes the chosen filter to the lists by
 * broadcast.
 */
public class MyOrderVpFg extends BaseFragment implements View.OnClickListener, PopuStatus.ResultListener ,Handler.Callback{

	private static final String TAG = "MyOrderVpFg";
	/**
	 * Message code used only between MyReceiver and handleMessage.
	 */
	private static final int vipUnsettledCount = 1237;

	PopuStatus mPopuStatus;
	private View head_root;
	private TextView rightText;
	private int vip_unreadcount;


	@Override
	protected int setContentView() {
		return R.layout.my_orders_vp;
	}

	@Override
	protected void initView() {
		mHandler = new Handler(this);
		initV();
	}

	private Handler mHandler;
	private ImageView search_img;

	private void initV() {
		head_root = findViewById(R.id.head_root);
		mHeadView.setCentreTextView("我的单子");
		rightText = (TextView) findViewById(R.id.rightText);
		rightText.setOnClickListener(this);
		search_img = (ImageView) findViewById(R.id.search_img);
		search_img.setOnClickListener(this);
		MyOrderPageAdapter mFragmentAdapter = new MyOrderPageAdapter(getChildFragmentManager());
		MyTabViewPager mMyTabViewPager = new MyTabViewPager(findViewById(R.id.root));
		mMyTabViewPager.initView(mFragmentAdapter, 1);
		ViewPager mPager = mMyTabViewPager.getViewPager();
		// This is a one-time flag: it is cleared on read, so later openings start on tab 0.
		if (GlobalFlag.goto_belong_order_list) {
			GlobalFlag.goto_belong_order_list = false;
			mPager.setCurrentItem(3, true);
		} else
			mPager.setCurrentItem(0, true);
	}

	/**
	 * 记录未处理的单子数量
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == vipUnsettledCount) {
			// arg1 is -1 when the broadcast carried no count.
			vip_unreadcount = msg.arg1;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		LogUtil.d(TAG, "onClick()==点击了" + v);
		switch (v.getId()) {
			case R.id.rightText:
				popu_status();
				break;
			case R.id.search_img:
				MobclickAgent.onEvent(mActivity, "我的单子搜索");
				IntentUtil.activityForward(mActivity, SearchOrdersActivity.class, null, false);
				break;
			default:
				break;
		}
	}

	/**
	 * The popup is created once and reused; the listener is set again on every show.
	 */
	private void popu_status() {
		if (mPopuStatus == null)
			mPopuStatus = new PopuStatus(mActivity);
		mPopuStatus.setResultListener(this);
		mPopuStatus.showPopupWindow(head_root);
	}


	@Override
	public void onResult(int processFlag, int processStatus,int preDay ,String startTime,String endTime,boolean noSet) {
		// noSet decides whether the header label reads unfiltered or filtered.
		rightText.setText(noSet ? "筛选" : "已筛选");
		sendBroadToRefresh(processFlag, processStatus,preDay,startTime,endTime);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/***
	 * 发广播告诉 我的单子
	 * @param processFlag
	 * @param processStatus
	 * @param preDay
	 * @param startTime
	 * @param endTime
	 */
	private void sendBroadToRefresh(int processFlag, int processStatus,int preDay ,String startTime,String endTime) {
		Intent mIntent = new Intent();
		mIntent.setAction("com.sysarex.dgj_orders.my_order_status_action");
		Bundle bundle = new Bundle();
		bundle.putInt("processFlag", processFlag);
		bundle.putInt("processStatus", processStatus);
		bundle.putInt("preDay", preDay);
		bundle.putString("startTime", startTime);
		bundle.putString("endTime", endTime);
		mIntent.putExtras(bundle);
		// This must stay a local broadcast, because MyOrderFg registers the filter action only
		// with LocalBroadcastManager.
		LocalBroadcastManager.getInstance(mActivity).sendBroadcast(mIntent);
	}

	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.d(TAG, "onReceive==" + intent.getAction());
			if ("com.sysarex.dgj_orders.my_viporder_unoperate_count_action".equals(intent.getAction())) {
				LogUtil.d(TAG, "test123321==");
				Message msg = new Message();
				msg.what = vipUnsettledCount;
				msg.arg1 = intent.getIntExtra("viporder_dialogtips_count", -1);
				mHandler.sendMessage(msg);
			}
		}
	}

	private MyReceiver mMyReceiver;

	private void registerCeiver() {
		mMyReceiver = new MyReceiver();
		// Registered on the activity, not locally, because MyOrderFg sends this action with
		// Context.sendBroadcast.
		IntentFilter mIntentFilter = new IntentFilter("com.sysarex.dgj_orders.my_viporder_unoperate_count_action");
		mActivity.registerReceiver(mMyReceiver, mIntentFilter);
	}

	private void unRegisterReceiver() {
		if (mMyReceiver != null) {
			mActivity.unregisterReceiver(mMyReceiver);
			mMyReceiver = null;
		}
	}
}
