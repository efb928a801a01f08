/*
 * Lists the user's orders page by page in a pull-to-refresh list, filtered by a status picked from
 * a popup. loadData sets startReq to 1 and runs AsyLoadData, which fetches one page for the
 * current page and status in the background. onPostExecute then appends the result to dataList, or
 * replaces the list when it is page 1. Scrolling near the end asks for the next page. A popup
 * choice resets to page 1 and refreshes, and tapping a row opens that order's detail screen.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sysarex.dgj_orders.R;
import com.sysarex.dgj_orders.net.service.OrdersJsonService;
import com.sysarex.dgj_orders.ui.adapter.MyOrdersAdapter;
import com.sysarex.dgj_orders.ui.view.PopuStatus;
import com.sysarex.dgj_orders.utils.IntentUtil;
import com.sysarex.dgj_orders.utils.LogUtil;
import com.sysarex.dgj_orders.utils.StringUtil;
import com.sysarex.dgj_orders.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我的单子列表页面
 */
public class MyOrdersActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		PopuStatus.ResultListener {
	private static final String TAG = "SystemMsgActivity";

	private OrdersJsonService mOrdersService;

	private ArrayList<JSONObject> dataList;

	private MyOrdersAdapter mAdapter;

	PopuStatus mPopuStatus;

	private View head_root;

	/**
	 * Status filter sent with every request. It starts as "-1000" and is replaced by the value
	 * chosen in PopuStatus.
	 */
	private String status =  String.valueOf(-1000);

	private TextView status_text;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		setContentView(R.layout.my_orders);
		mOrdersService = new OrdersJsonService(mActivity);

		dataList = new ArrayList<JSONObject>();

		initView();
		loadData();

	}

	private void initView() {
		head_root = findViewById(R.id.head_root);
		setLeftBtnBg(R.drawable.back_down, this);
		setCentreTextView("我的单子");
		findViewById(R.id.status_ll).setOnClickListener(this);
		status_text = (TextView) findViewById(R.id.status_text);

		initPullView(this);
		setViewMode(PullToRefreshBase.Mode.BOTH);

		mAdapter = new MyOrdersAdapter(mActivity);
		listview.setAdapter(mAdapter);
		mAdapter.setImgLoad(mImgLoad);

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// startReq stays 1 while a request runs, so scrolling cannot start a second load
				// on top of it.
				if (startReq != 1) {
					int curCount = firstVisibleItem + visibleItemCount;
					int totalCount = mAdapter.getCount();
					// Loads once the end of the visible window is within 3 rows of the end and
					// past position 5. For example, with 20 rows, first=10 and visible=7 give 17
					// >= 17, which loads the next page.
					if (curCount >= totalCount - 3 && curCount > 5) {
						loadData();
					}
				}
			}
		});
		listview.setOnItemClickListener(this);
	}

	@Override
	protected void loadData() {
		super.loadData();
		startReq = 1;
		// Image loading is paused for the fetch and resumed in onPostExecute.
		mImgLoad.setNeedLoad(false);
		new AsyLoadData().execute();
	}

	private class AsyLoadData extends AsyncTask<Void, Void, ArrayList<JSONObject>> {

		@Override
		protected ArrayList<JSONObject> doInBackground(Void... arg0) {
			return mOrdersService.invest2_list(page, status);
		}

		@Override
		protected void onPostExecute(ArrayList<JSONObject> result) {
			super.onPostExecute(result);
			mImgLoad.setNeedLoad(true);
			startReq = 0;
			onRefreshComplete();
			
			LogUtil.d(TAG, "result is " + result);
			
			// page only advances after a non-empty result. An empty or null result leaves it
			// unchanged, so the same page is asked for next time.
			if (result != null && result.size() > 0) {
				if (1 == page) {
					dataList.clear();
				}
				page++;
				hideLoading();
				dataList.addAll(result);
				mAdapter.setData(dataList);
				mAdapter.notifyDataSetChanged();
			} else {
				// An empty first page shows the empty-state view. An empty later page only shows a
				// toast that there are no more orders.
				if (1 == page) {
					nodataStatus("您还没有单子", R.drawable.tu_zi);
				} else {
					ToastUtil.showToast(mActivity, 0, "已无更多单子了哦~", true);
				}
			}

		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.leftImg:
			finish();
			break;
		case R.id.empty:
			page = 1;
			loadData();
			break;
		case R.id.status_ll:
			popu_status();
			break;
		default:
			break;
		}

	}

	private void popu_status() {
		if (null == mPopuStatus) {
			mPopuStatus = new PopuStatus(mActivity);
		}
		mPopuStatus.setResultListener(this);
		mPopuStatus.showPopupWindow(head_root);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		if (dataList != null && dataList.size() > 0) {
			JSONObject obj = dataList.get(position - 1);
			int id = obj.optInt("id");
			obj.optInt("investStatus");

			Bundle bundle = new Bundle();
			bundle.putInt("order_id", id);
			IntentUtil.activityForward(mActivity, OrderDetailActivity.class, bundle, false);
		}

	}

	@Override
	public void onResult(String name, String value) {
		if (StringUtil.checkStr(name)){
			status_text.setText(name);
		}
		status = value;
		page = 1;
		// Starting the refresh indicator begins a reload with page 1 and the new status. The first
		// page that arrives then clears the old rows.
		pull_listview.setRefreshing(true);
	}
}
