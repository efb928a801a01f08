/*
 * Lists the user's payment records page by page in a pull-to-refresh list. loadData marks a
 * request in flight with startReq and runs AsyLoadData, which fetches the current page. On a
 * non-empty result it appends the page to dataList and advances page, and a first page replaces
 * the old data. The scroll listener calls loadData again near the end of the list, and onResume
 * reloads from page one after a payment made from the record screen has succeeded. Tapping a row
 * opens the order detail for its loanId.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.constants.GlobalFlag;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.net.service.OrdersJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.adapter.PayRecordAdapter;
import com.ui.view.PullListView;
import com.utils.IntentUtil;
import com.utils.LogUtil;
import com.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付记录
 * 
 */
public class PayRecordActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = "PayRecordActivity";

	/**
	 * All records loaded so far across pages; onItemClick indexes into it.
	 */
	private ArrayList<JSONObject> dataList;
	private JSONArray bannerArray;
	private PayRecordAdapter mAdapter;
	private PullListView mPullListView;
	private OrdersJsonService mOrdersService;
	/**
	 * Filter values passed as they stand to qd_invest_list on every request.
	 */
	private int status = -1000;
	private int processFlag = -1000;// 按操作人
	private int processStatus = -1000;// 按状态
	private int followFlag = -1000;// 按跟进次数
	private int vipFlag = -1000;// 按会员状态

	private TextView title_text;

	/**
	 * Read from the extras and forwarded to the order detail screen.
	 */
	private boolean is_form_pay_list;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		mOrdersService = new OrdersJsonService(mActivity);
		dataList = new ArrayList<JSONObject>();
		initparams();
		initView();
		loadData();
	}

	private void initparams() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle == null) {
			return;
		}
		is_form_pay_list = bundle.getBoolean("is_form_pay_list");
	}

	private void initView() {
		mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
		mHeadView.setCentreTextView("支付记录");
		mHeadView.hideRightBtn();

		title_text = (TextView) this.findViewById(R.id.title_text);
		// 下拉刷新
		mPullListView = new PullListView(layout_view);
		mPullListView.initPullView(this);// first step
		// BOTH allows pulling from both the top and the bottom of the list.
		mPullListView.setViewMode(PullToRefreshBase.Mode.BOTH);// second step
		mPullRefreshListView = mPullListView.getPullListView();
		setRefreshListener(mPullRefreshListView);// third step

		listview = mPullListView.getListView();
		listview.setDividerHeight(0);
		listview.setSelector(mActivity.getResources().getDrawable(R.color.page_color));
		mAdapter = new PayRecordAdapter(mActivity);
		listview.setAdapter(mAdapter);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Skips while a request is in flight, so scrolling cannot queue duplicate pages.
				if (startReq == 1) {
					return;
				}
				int curCount = firstVisibleItem + visibleItemCount;// 当前末尾位置
				int totalCount = mAdapter.getCount();
				LogUtil.d(TAG, "onScroll==curCount is " + curCount + ",totalCount is " + totalCount);
				// Loads when the last visible row is within three of the end and past row five,
				// e.g. 20 items with 14 first and 4 visible gives 18 >= 17, so the next page is
				// requested.
				if (curCount >= totalCount - 3 && curCount > 5) {
					loadData();
				}
			}
		});
		listview.setOnItemClickListener(this);
	}

	protected void loadData() {
		super.loadData();
		startReq = 1;// 一次详情数据加载完成才能下一次加载，防止重复加载
		title_text.setVisibility(View.VISIBLE);
		new AsyLoadData().execute();
	}

	private class AsyLoadData extends AsyncTask<Void, Void, ArrayList<JSONObject>> {

		@Override
		protected ArrayList<JSONObject> doInBackground(Void... params) {
			// Runs off the main thread with the current page and the filter fields; the remaining
			// arguments are fixed.
			ArrayList<JSONObject> result = mOrdersService.qd_invest_list(page, status, processFlag, processStatus, followFlag, vipFlag, 1, 1, -1000, "", "");
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<JSONObject> result) {
			super.onPostExecute(result);
			// Cleared before any early return so the scroll listener can trigger the next load.
			startReq = 0;
			mPullListView.onRefreshComplete();
			mPullListView.hideLoading();
			LogUtil.d(TAG, "result is " + result);
			// An empty first page hides the list and shows the no-data state; an empty later page
			// keeps the list and toasts only when page is above 2, so an empty page 2 is silent.
			if (result == null || result.size() <= 0) {
				if (page == 1) {
					title_text.setVisibility(View.GONE);
					listview.setVisibility(View.GONE);
					mPullListView.nodataStatus("暂无已放款订单", R.drawable.tu_zi);
				} else {
					if (page > 2) {
						ToastUtil.showToast(mActivity, 0, "已无更多支付记录了哦~", true);
					}
				}
				return;
			}
			listview.setVisibility(View.VISIBLE);
			if (page == 1) {
				dataList.clear();
			}
			// page advances only on a non-empty result, so an empty page is requested again on the
			// next scroll.
			page = page + 1;
			dataList.addAll(result);
			refresh_data();
		}
	}

	public void refresh_data() {
		mAdapter.setData(dataList);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 跳转详情
	 * 
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (dataList == null || dataList.size() <= 0) {
			return;
		}
		// Row positions are one higher than list indices, so position 1 maps to dataList[0].
		JSONObject item = dataList.get(position - 1);
		int orderId = item.optInt("loanId");
		Bundle bundle = new Bundle();
		bundle.putInt("order_id", orderId);
		bundle.putBoolean("is_form_pay_list", is_form_pay_list);
		IntentUtil.activityForward(mActivity, OrderDetailActivity.class, bundle, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before refreshing so each payment success triggers one reload from
		// the first page.
		if (GlobalFlag.isPaySuccessFromRecord) {
			GlobalFlag.isPaySuccessFromRecord = false;
			page = 1;
			mPullRefreshListView.setRefreshing();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftImg:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected int setContentView() {
		return R.layout.pay_record;
	}

}
