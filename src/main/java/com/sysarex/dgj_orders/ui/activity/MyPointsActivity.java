/*
 * Shows a paged, pull-to-refresh list of points records fetched by
 * OrdersJsonService.user2_pointsRecord on a background AsyncTask. The page, startReq, listview and
 * mPullRefreshListView fields are inherited from BaseActivity and shared with its loading flow.
 * Each non-empty response advances page and appends to dataList, which is then handed to
 * MyPointsAdapter. A non-empty page 1 replaces earlier records. An empty first page shows a
 * no-data view, and an empty later page shows a toast.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.net.service.OrdersJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.adapter.MyPointsAdapter;
import com.ui.view.PullListView;
import com.utils.LogUtil;
import com.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyPointsActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "MyPointsActivity";
	private MyPointsAdapter mAdapter;
	private PullListView mPullListView;
	private View root;
	private OrdersJsonService mOrdersService;
	/**
	 * Holds records from every page loaded so far; it is cleared only when a non-empty page 1
	 * arrives.
	 */
	private ArrayList<JSONObject> dataList;

	@Override
	protected int setContentView() {
		return R.layout.my_points;
	}

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);

		mOrdersService = new OrdersJsonService(mActivity);
		dataList = new ArrayList<>();
		initView();
		loadData();
	}

	private void initView() {
		mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
		mHeadView.setCentreTextView("积分获取记录");
		mHeadView.hideRightBtn();

		root = findViewById(R.id.root);
		mPullListView = new PullListView(root);

		mPullListView.initPullView(this);
		// BOTH allows both pulling down and pulling up, and each gesture is handled by the refresh
		// listener registered just below.
		mPullListView.setViewMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView = mPullListView.getPullListView();
		setRefreshListener(mPullRefreshListView);
		listview = mPullListView.getListView();
		listview.setDividerHeight(0);

		mAdapter = new MyPointsAdapter(mActivity);
		listview.setAdapter(mAdapter);
	}

	@Override
	protected void loadData() {
		super.loadData();
		// Each call starts a new task that fetches whatever page currently holds.
		new AsyLoadData().execute();
	}

	private class AsyLoadData extends
			AsyncTask<Void, Void, ArrayList<JSONObject>> {
		@Override
		protected ArrayList<JSONObject> doInBackground(Void... params) {
			return mOrdersService.user2_pointsRecord(page);
		}

		@Override
		protected void onPostExecute(ArrayList<JSONObject> result) {
			super.onPostExecute(result);
			// Reset after every response, whether or not records came back.
			startReq = 0;
			mPullListView.onRefreshComplete();
			mPullListView.hideLoading();
			LogUtil.d(TAG, "result is " + result);
			// A null result and an empty list are handled the same way.
			if (result != null && result.size() > 0) {
				// Example: page 1 returns 10 records, so the list is cleared and filled, and page
				// becomes 2. If page 2 then returns nothing, the toast appears and page stays 2.
				if (1 == page)
					dataList.clear();
				listview.setVisibility(View.VISIBLE);
				page++;
				dataList.addAll(result);
				refresh_data();
			} else {
				if (1 == page) {
					String desc = "您还没有积分哦，先去抢个单吧~";
					int imgResourceId = R.drawable.tu_zi;
					mPullListView.nodataStatus(desc, imgResourceId);
				} else {
					ToastUtil.showToast(mActivity, 0, "已无更多积分记录了哦~", true);
				}
			}
		}
	}

	public void refresh_data() {
		// Passes the whole accumulated list each time, so the adapter always shows every page
		// loaded so far.
		mAdapter.setData(dataList);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftImg:
			finish();
			break;
		case R.id.empty:
			// Resetting page first makes the refresh that follows start over, so a non-empty
			// result replaces the old records.
			page = 1;
			mPullRefreshListView.setRefreshing(true);
			break;
		default:
			break;
		}
	}
}
