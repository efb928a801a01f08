/*
 * Shows a paged list of records from sd_adminIndex(0, 0, page) in ImportedSdAdapter, driven by the
 * pull-to-refresh and load-more callbacks of the XRecyclerView that MyRecyclerView wraps. Page 1
 * replaces the list and other pages append to it. A receiver registered in initView and
 * unregistered in onDestroy turns a broadcast into a Handler message that starts a refresh.
 * isReceive suppresses repeat refreshes until a load completes.
 */
package com.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.net.service.ShuaidanJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.adapter.ImportedSdAdapter;
import com.ui.view.MyAsyncTask;
import com.ui.view.MyRecyclerView;
import com.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/** 已导入单子界面 */
public class ImportedSdFg extends BaseFragment implements View.OnClickListener, Handler.Callback {

	/**
	 * Accumulates every loaded page, and the same list is handed to the adapter after each load.
	 */
	private ArrayList<JSONObject> dataList;

	private XRecyclerView xRecyclerView;
	private ImportedSdAdapter mAdapter;
	private ShuaidanJsonService mShuaidanJsonService;

	private Handler mHandler;
	private MyReceiver mMyReceiver;

	private MyRecyclerView mMyRecyclerView;

	@Override
	protected void initView() {

		dataList = new ArrayList<JSONObject>();
		mShuaidanJsonService = new ShuaidanJsonService(mActivity);

		mHandler = new Handler(this);
		regReceiver();
		initV();
		// Loads at once only when the fragment is visible and nothing has been loaded yet.
		if (getUserVisibleHint() && isFirstLoading)
			loadData();
	}

	private void initV() {
		mMyRecyclerView = new MyRecyclerView(findViewById(R.id.root));
		mAdapter = new ImportedSdAdapter(mActivity);
		mMyRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

			@Override
			public void onRefresh() {
				// Resetting to page 1 makes onPostExecute clear the list before adding the result.
				page = 1;

				loadData();
			}

			@Override
			public void onLoadMore() {
				loadData();
			}

		});
		mMyRecyclerView.initRecyclerView(true, mAdapter, this);
		xRecyclerView = mMyRecyclerView.getXRecyclerView();
	}

	@Override
	protected void loadData() {
		super.loadData();
		AsyLoadData mAsyLoadData = new AsyLoadData(mActivity, null);
		// The loading indicator shows only on the first load, because isFirstLoading is cleared
		// right after.
		mAsyLoadData.setShowLoading(isFirstLoading);
		mAsyLoadData.execute();
		isFirstLoading = false;
	}

	private class AsyLoadData extends MyAsyncTask {

		protected AsyLoadData(Context mContext, String msg) {
			super(mContext, msg);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return mShuaidanJsonService.sd_adminIndex(0, 0, page);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			// Runs for every result, including null or empty ones, so the refresh indicator always
			// stops and broadcast refreshes are accepted again.
			mMyRecyclerView.refreshComplete();
			isReceive = false;

			mMyRecyclerView.hideEmptyView();

			ArrayList<JSONObject> objList = (ArrayList<JSONObject>) result;
			// For an empty or null result, page 1 shows the empty view. A later page toasts only
			// when page is above 2, so an empty page 2 passes silently.
			if (null != objList && objList.size() > 0) {
				if (1 == page)
					dataList.clear();
				dataList.addAll(objList);
				mAdapter.setData(dataList);
				mAdapter.notifyDataSetChanged();
			} else {
				if (1 == page) {
					mMyRecyclerView.showEmptyView("没有导入的单子", 0);
				} else {
					if (page > 2) {
						ToastUtil.showToast(mActivity, 0, "没有更多数据了哦~", true);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping the empty view starts again from page 1.
		if (v.getId() == R.id.empty_view) {
			page = 1;
			xRecyclerView.refresh();
		}
	}

	private void regReceiver() {
		mMyReceiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.sysarex.dgj_orders.sdImporteSuccessToRefreshAction");
		mActivity.registerReceiver(mMyReceiver, intentFilter);
	}

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again even though the filter registers only this action.
			if ("com.sysarex.dgj_orders.sdImporteSuccessToRefreshAction".equals(intent.getAction())) {
				Message msg = new Message();
				msg.what = RefreshSdImporteToRefreshMessage;
				// The handler was created with this fragment as its callback, so the refresh runs
				// in handleMessage.
				mHandler.sendMessage(msg);
			}
		}
	}

	private void unRegReceiver() {
		if (null != mMyReceiver) {
			// Set to null so a repeated call skips unregistering.
			mActivity.unregisterReceiver(mMyReceiver);
			mMyReceiver = null;
		}
	}

	private static final int RefreshSdImporteToRefreshMessage = 111;

	private boolean isReceive = false;

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// 刷新已导单界面
		case RefreshSdImporteToRefreshMessage: {
			// isReceive drops broadcast refreshes while a load is running. It is reset when a load
			// completes and in onDestroy.
			if (!isReceive) {
				page = 1;
				xRecyclerView.refresh();
				isReceive = true;
			}
		}
			break;
		default:
			break;
		}
		// Returning false lets the Handler run its own handleMessage after this callback.
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegReceiver();
		isReceive = false;
	}

	@Override
	protected int setContentView() {
		return R.layout.imported_sd;
	}

}
