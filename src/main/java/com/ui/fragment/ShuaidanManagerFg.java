/*
 * Shows a paged list of items filtered by the sd_status argument, loaded in the background through
 * ShuaidanJsonService. initView builds the list and loads at once only if the fragment is already
 * visible on its first load. Pull-to-refresh resets page to 1, and onPostExecute replaces or
 * extends dataList, or reports an empty result.
 */
package com.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.net.service.ShuaidanJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.adapter.ManagerSdAdapter;
import com.ui.view.MyAsyncTask;
import com.ui.view.MyRecyclerView;
import com.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShuaidanManagerFg extends BaseFragment implements View.OnClickListener {

	private ShuaidanJsonService mShuaidanJsonService;
	private ArrayList<JSONObject> dataList;
	private ManagerSdAdapter mAdapter;
	private int sd_status;

	private XRecyclerView  xRecyclerView;
	private MyRecyclerView mMyRecyclerView;

	@Override
	protected void initView() {
		dataList = new ArrayList<>();
		mShuaidanJsonService = new ShuaidanJsonService(mActivity);
		Bundle arguments = getArguments();
		// getArguments() must not be null here; sd_status is sent with every request.
		sd_status = arguments.getInt("sd_status");
		initV();
		// The first load runs here only when the fragment is visible at creation and has not
		// loaded before.
		if(getUserVisibleHint()&&isFirstLoading){
			loadData();
		}
	}

	private void initV() {
		mMyRecyclerView = new MyRecyclerView(findViewById(R.id.root));
		mAdapter = new ManagerSdAdapter(mActivity);
		mAdapter.setParam(false);
		mMyRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

			@Override
			public void onRefresh() {
				page = 1;
				loadData();
			}

			@Override
			public void onLoadMore() {
				loadData();
			}
		});
		mMyRecyclerView.initRecyclerView(true, mAdapter,this);
		// The inner XRecyclerView is kept so that a tap on the empty view can call refresh() on it
		// directly.
		xRecyclerView = mMyRecyclerView.getXRecyclerView();
	}

	@Override
	protected int setContentView() {
		return R.layout.shuaidan_fg;
	}

	@Override
	protected void loadData() {
		super.loadData();
		AsyLoadData mAsyLoadData = new AsyLoadData(mActivity, null);
		mAsyLoadData.setShowLoading(isFirstLoading);
		mAsyLoadData.execute();
		isFirstLoading = false;
	}

	private class AsyLoadData extends MyAsyncTask {

		protected AsyLoadData(Context context, String btnSelCity) {
			super(context, btnSelCity);
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			// The second argument is always 0; only sd_status and page change between requests.
			return mShuaidanJsonService.sd_adminIndex(sd_status, 0, page);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			isFirstLoading = false;
			mMyRecyclerView.refreshComplete();
			mMyRecyclerView.hideEmptyView();
			ArrayList<JSONObject> data = (ArrayList<JSONObject>) result;
			if (data != null && data.size() > 0) {
				// Page 1 replaces the list; any other page adds its rows to the end.
				if (1 == page) {
					dataList.clear();
				}
				dataList.addAll(data);
				mAdapter.setData(dataList);
				mAdapter.notifyDataSetChanged();
			}else{
				// An empty page 1 shows the empty view with no image (0). An empty result at page
				// 2 does nothing, and only pages above 2 show the "no more data" toast.
				if (1 == page) {
					mMyRecyclerView.showEmptyView("没有该状态下的甩单", 0);
				}else if(page>2){
					ToastUtil.showToast(mActivity, 0, "没有更多数据了哦~", true);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.empty_view){
			page = 1;
			xRecyclerView.refresh();
		}
	}
}
