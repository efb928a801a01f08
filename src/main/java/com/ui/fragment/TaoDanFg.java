/*
 * Loads pages of orders for the user's chosen city into a pull-to-refresh list, with a banner
 * fetched only on the first page. initView builds the list and starts the first load; loadData
 * runs AsyLoadData, whose background step fetches the banner and orders and marks each order read
 * or unread, and whose onPostExecute appends the rows and advances page. startReq blocks a second
 * request while one is running. Tapping a row marks it read and opens the order detail.
 */
package com.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.db.service.HaveReadService;
import com.db.service.UserDataService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.net.service.OrdersJsonService;
import com.sysarex.dgj_orders.R;
import com.sysarex.dgj_orders.ui.activity.OrderDetailActivity;
import com.ui.adapter.TaoDanAdapter;
import com.ui.view.MyAsyncTask;
import com.ui.view.PullListView;
import com.utils.IntentUtil;
import com.utils.JSONUtil;
import com.utils.LogUtil;
import com.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 底价淘单-普通：淘单列表（带轮播图）
 */
public class TaoDanFg extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = "TaoDanFg";
	private PullListView mPullListView;
	private TaoDanAdapter mAdapter;
	private ArrayList<JSONObject> dataList;
	private JSONArray bannerArray;
	private OrdersJsonService mOrdersJsonService;
	private HaveReadService service;
	private String city;

	@Override
	protected int setContentView() {
		return R.layout.tao_dan_fg;
	}

	@Override
	protected void initView() {
		service = new HaveReadService(mActivity);
		mOrdersJsonService = new OrdersJsonService(mActivity);
		// The city is read once here, so every later page of this view uses the city chosen when
		// the view was first built.
		city = new UserDataService(mActivity).getChoosedCityStr();
		dataList = new ArrayList<JSONObject>();

		mPullListView = new PullListView(contentView);
		mPullListView.initPullView(this);
		mPullListView.setViewMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView = mPullListView.getPullListView();
		setRefreshListener(mPullRefreshListView);
		listview = mPullListView.getListView();
		listview.setDividerHeight(0);
		listview.setAdapter(mAdapter = new TaoDanAdapter(mActivity));
		listview.setOnItemClickListener(this);
		// This first load sets isFirstLoading to false, so BaseFragment's setUserVisibleHint does
		// not load again when the page becomes visible.
		loadData();
	}

	@Override
	protected void loadData() {
		super.loadData();
		// startReq is 1 while a request runs, so a pull during loading is ignored; onPostExecute
		// sets it back to 0.
		if (1 == startReq) {
			return;
		}
		startReq = 1;
		AsyLoadData asyLoadData = new AsyLoadData(mActivity, null);
		// The loading dialog shows only on the first load; pulls and later pages load without it.
		asyLoadData.setShowLoading(isFirstLoading);
		asyLoadData.execute();
		isFirstLoading = false;
	}

	private class AsyLoadData extends MyAsyncTask {

		protected AsyLoadData(Context context, String msg) {
			super(context, msg);
		}

		@Override
		protected Object doInBackground(Object... objects) {
			mOrdersJsonService.setNeedCach(false);
			// The banner is fetched only for the first page, so later pages keep the banner
			// already loaded.
			if (page <= 1) {
				bannerArray = mOrdersJsonService.qd_activity();
			}
			JSONObject object = mOrdersJsonService.qd_seek(page, city, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
			// A null response gives null, which onPostExecute treats the same as an empty page.
			return null == object ? null : homeList(JSONUtil.arrayToList(object.optJSONArray("list")));
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			startReq = 0;
			mPullListView.onRefreshComplete();
			mPullListView.hideLoading();
			LogUtil.d(TAG, "result is " + result);
			@SuppressWarnings("unchecked")
			ArrayList<JSONObject> list = (ArrayList<JSONObject>) result;
			// Page 1 replaces the list, so a pull-down shows fresh data instead of appending; page
			// is advanced only after a page that had rows.
			if (list != null && list.size() > 0) {
				if (1 == page) {
					dataList.clear();
				}
				listview.setVisibility(View.VISIBLE);
				page++;
				dataList.addAll(list);
				refresh_data();
			} else {
				// An empty first page hides the list and shows the no-data view; an empty later
				// page only shows a toast and leaves page unchanged.
				if (1 == page) {
					listview.setVisibility(View.GONE);
					mPullListView.nodataStatus("还没有该城市区域下可淘的单子", R.drawable.tu_zi);
				} else {
					ToastUtil.showToast(mActivity, 0, "已无更多单子了哦~", true);
				}
			}
		}
	}

	// 标记已读
	private ArrayList<JSONObject> homeList(ArrayList<JSONObject> list) {
		// Returns null for an empty list so the caller sees no data; an object that fails to take
		// the flag is dropped from the result.
		if (list == null || list.size() <= 0) {
			return null;
		}
		JSONArray array = new JSONArray();
		for (JSONObject object : list) {
			try {
				object.put("isHaveRead", service.isHaveRead(object.optString("id")));
				array.put(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return JSONUtil.arrayToList(array);
	}

	private void refresh_data() {
		mAdapter.setBannerData(bannerArray);
		mAdapter.setData(dataList);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表头占一行，有轮播图时再占一行
		int index = (bannerArray != null && bannerArray.length() > 0) ? (position - 2) : (position - 1);
		// Taps on the header, banner or any row outside dataList are ignored.
		if (index < 0 || index >= dataList.size()) {
			return;
		}
		int order_id = dataList.get(index).optInt("id");
		service.markRead(String.valueOf(order_id));
		// The read mark is shown on the tapped row at once, without waiting for a data refresh.
		view.findViewById(R.id.read_img).setVisibility(View.VISIBLE);
		Bundle bundle = new Bundle();
		bundle.putInt("order_id", order_id);
		IntentUtil.activityForward(mActivity, OrderDetailActivity.class, bundle, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.empty:
			// page is reset before setRefreshing so the reload starts from the first page.
			page = 1;
			mPullRefreshListView.setRefreshing();
			break;
		default:
			break;
		}
	}
}
