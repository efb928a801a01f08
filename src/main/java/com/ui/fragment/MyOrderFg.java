/*
 * Fragment showing one filtered, paged list of orders, with the filter picked from the "pos"
 * argument (0, 2 or 3). initView sets the filter fields, builds the list and loads the first page
 * only when visible on first load; refresh and load-more both run AsyLoadData, whose background
 * call picks the service query by pos and whose onPostExecute merges rows into dataList and
 * advances page. A receiver registered in onResume updates the filters or reacts to order changes
 * by posting codes 147 or 555 to mHandler, whose handleMessage resets page and restarts
 * refreshing.
 */
package com.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.net.service.OrdersJsonService;
import com.net.service.UserJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.adapter.MyOrdersAdapter;
import com.ui.view.MyAsyncTask;
import com.ui.view.MyRecyclerView;
import com.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyOrderFg extends BaseFragment implements View.OnClickListener,Handler.Callback{
	private static final String TAG = "MyOrderFg";

	private MyRecyclerView mMyRecyclerView;
	private MyOrdersAdapter mAdapter;
	private ArrayList<JSONObject> dataList;
	/**
	 * Tab index from the arguments; it selects both the filter set and, for 3, a separate service
	 * query.
	 */
	private int pos;
	private View root;
	private OrdersJsonService mOrdersService;
	private JSONObject vipLoan_check;

	@Override
	protected int setContentView() {
		return R.layout.my_orders;
	}

	/**
	 * All filters start at -1000; show_order_type and the receiver overwrite them, and they are
	 * passed as-is to the service queries.
	 */
	private int status = -1000, processFlag = -1000, processStatus = -1000, vipFlag = -1000, followFlag = -1000, preDay = -1000;
	private String startTime = "", endTime = "";

	/**
	 * Only 0, 2 and 3 are handled; any other pos, including 1, leaves every flag, vipFlag
	 * included, at -1000.
	 */
	private void show_order_type(int pos) {
		if (pos == 0) {// 全部
			this.status = -1000;
			this.processFlag = -1000;
			this.followFlag = -1000;
			this.processStatus = -1000;
			this.vipFlag = 0;
		} else if (3 == pos) {
			this.status = -1000;
			this.processFlag = -1000;
			this.followFlag = -1000;
			this.processStatus = -1000;
			this.vipFlag = 1;
		} else if (2 == pos) {// 关注的单子
			this.status = -1000;
			this.processFlag = -1000;
			this.followFlag = 1;
			this.processStatus = -1000;
			this.vipFlag = 0;
		}
	}

	@Override
	protected void initView() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			pos = bundle.getInt("pos");
		}
		// Flags must be set before initV, since the adapter reads vipFlag there.
		show_order_type(pos);
		mOrdersService = new OrdersJsonService(mActivity);
		dataList = new ArrayList<JSONObject>();
		initV();
		if (getUserVisibleHint()) {
			boolean firstLoading = isFirstLoading;
		}
		LogUtil.d(TAG, "getUserVisibleHint is " + getUserVisibleHint() + ",isFirstLoading is " + isFirstLoading);
		if (getUserVisibleHint() && isFirstLoading) {
			loadData();
		}
	}

	private Handler mHandler;

	private void initV() {
		root = findViewById(R.id.root);
		mHandler = new Handler(this);
		mMyRecyclerView = new MyRecyclerView(root);
		mAdapter = new MyOrdersAdapter(mActivity);
		mMyRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts at page 1, while load-more keeps the page that the last
				// successful load advanced.
				page = 1;
				loadData();
			}

			@Override
			public void onLoadMore() {
				 loadData();
			}
		});
		mAdapter.setIsBeloningOrder(1 == vipFlag);
		mMyRecyclerView.initRecyclerView(true, mAdapter, this);
	}


	@Override
	protected void loadData() {
		super.loadData();
		AsyLoadData mAsyTask = new AsyLoadData(mActivity, null);
		// The loading indicator shows only for the first load, which the next line then turns off.
		mAsyTask.setShowLoading(isFirstLoading);
		mAsyTask.execute();
		isFirstLoading = false;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.empty_view:
				// Resetting page before refreshing makes the reload start from the first page.
				page = 1;
				mMyRecyclerView.setRefreshing();
				break;
		}
	}

	private class AsyLoadData extends MyAsyncTask {
		protected AsyLoadData(Context context, String hintCn) {
			super(context, hintCn);
		}

		@Override
		protected Object doInBackground(Object... params) {
			if (3 == pos) {
				// The VIP check is fetched only with the first page, so sendVipTipsBroad sends the
				// count from the latest refresh.
				if (page == 1) {
					vipLoan_check = new UserJsonService(mActivity).vipLoan_check();
				}
				return mOrdersService.qd_vipLoan(page, processFlag, processStatus, preDay, startTime, endTime);
			} else {
				return mOrdersService.qd_invest_list(page, status, processFlag, processStatus, followFlag, vipFlag, 0, -1, preDay, startTime, endTime);
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			mMyRecyclerView.refreshComplete();
			// Broadcasts after every first-page load for tab 3, even when the result is null.
			if (3 == pos && page == 1) {
				LogUtil.d(TAG, "发广播==");
				sendVipTipsBroad();
			}
			if (result == null) {
				// A null first page shows the empty view, with a custom message for tab 2; a null
				// later page only updates the footer with the rows already loaded.
				if (1 == page) {
					String emptyText = "暂无此状态下的单子哦";
					if (2 == pos)
						emptyText = "您还没有关注过单子，请先去关注吧";
					mMyRecyclerView.showEmptyView(emptyText, R.drawable.tu_zi);
				} else
					mMyRecyclerView.setFootViewText(dataList.size());
				return;
			}
			// A first-page result replaces the list; later pages append. For example, page 1
			// succeeds, page becomes 2, and the next load-more asks for page 2.
			if (1 == page) dataList.clear();
			ArrayList<JSONObject> data = (ArrayList<JSONObject>) result;
			mMyRecyclerView.hideEmptyView();
			page++;
			dataList.addAll(data);
			mAdapter.setData(dataList);
			mAdapter.notifyDataSetChanged();
		}

	}

	public void sendVipTipsBroad() {
		// With no check result, nothing is sent; a missing "count" is read as 0 by optInt.
		if (vipLoan_check == null) return;
		int count = vipLoan_check.optInt("count");
		Intent mIntent = new Intent("com.sysarex.dgj_orders.my_viporder_unoperate_count_action");
		mIntent.putExtra("viporder_dialogtips_count", count);
		mIntent.setPackage(mActivity.getPackageName());
		mActivity.sendBroadcast(mIntent);
	}

	/***用来通知发生更改*/
	public void sendVipUnreadCountBroad() {
		// Only the tab 3 list sends this broadcast; the others do nothing.
		if (3 == pos) {
			Intent mIntent = new Intent();
			mIntent.setAction("com.sysarex.dgj_orders.my_viporder_unread_action");
			mIntent.setPackage(mActivity.getPackageName());
			mActivity.sendBroadcast(mIntent);
		}
	}

	/**
	 * 收到筛选条件或单子操作的消息后刷新列表
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 147) {
			page = 1;
			mMyRecyclerView.setRefreshing();
		} else if (msg.what == 555 && 3 == pos) {
			page = 1;
			mMyRecyclerView.setRefreshing();
		}
		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}

	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.sysarex.dgj_orders.my_order_status_action".equals(intent.getAction())) {
				Bundle bundle = intent.getExtras();
				// Bundle.getInt returns 0 for a missing key, so an absent filter becomes 0, not
				// -1000.
				processFlag = bundle.getInt("processFlag");
				processStatus = bundle.getInt("processStatus");
				preDay = bundle.getInt("preDay");
				startTime = bundle.getString("startTime");
				endTime = bundle.getString("endTime");

				LogUtil.d(TAG, "MyReceiver==pos is " + processFlag + ",processStatus is " + processStatus);
				Message msg = new Message();
				msg.what = 147;
				// The filter work is handed to mHandler instead of refreshing directly inside
				// onReceive.
				mHandler.sendMessage(msg);
			} else if ("com.sysarex.dgj_orders.my_viporder_operate_action".equals(intent.getAction())) {
				Message msg = new Message();
				msg.what = 555;
				mHandler.sendMessage(msg);
			}
		}
	}

	private MyReceiver mMyReceiver;

	private void registerCeiver() {
		// onResume can run many times; this guard keeps the receiver from being registered twice.
		if (mMyReceiver != null) return;
		mMyReceiver = new MyReceiver();
		IntentFilter mStatusFilter = new IntentFilter("com.sysarex.dgj_orders.my_order_status_action");
		// The status action arrives through LocalBroadcastManager, while the VIP operate action is
		// registered on the activity, so both registrations share one receiver.
		LocalBroadcastManager.getInstance(mActivity).registerReceiver(mMyReceiver, mStatusFilter);
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.sysarex.dgj_orders.my_viporder_operate_action");
		mActivity.registerReceiver(mMyReceiver, mIntentFilter);
	}

	private void unRegisterReceiver() {
		if (mMyReceiver != null) {
			LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mMyReceiver);
			// Both registrations are undone before the field is cleared, so the next onResume
			// registers again.
			mActivity.unregisterReceiver(mMyReceiver);
			mMyReceiver = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		registerCeiver();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unRegisterReceiver();

	}
}
