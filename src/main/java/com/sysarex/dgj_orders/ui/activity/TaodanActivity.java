/*
 * Lists takeable orders in a pull-to-refresh recycler view, one page at a time. Pages come from
 * OrdersJsonService.qd_seek using the chosen city and the current filter values. Refresh and the
 * filter popup reset page to 1; load-more keeps the current page, which onPostExecute advances
 * only after a non-empty page arrives. Each task is recorded in mLoadTask, and results from any
 * older task are dropped. After a filtered load, a count tip is shown and then hidden 2.5 seconds
 * later by a Handler message handled in handleMessage.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.db.service.HaveReadService;
import com.db.service.UserDataService;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.net.service.OrdersJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.adapter.HomeOrdersAdapter;
import com.ui.view.MyAsyncTask;
import com.ui.view.MyRecyclerView;
import com.ui.view.PopuOrderFilter;
import com.utils.JSONUtil;
import com.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaodanActivity extends BaseActivity implements View.OnClickListener, PopuOrderFilter.ResultListener,Handler.Callback {
	private static final String TAG = "TaodanActivity";
	private MyRecyclerView mMyRecyclerView;
	private HomeOrdersAdapter mAdapter;
	/**
	 * Rows from every page loaded so far; it is cleared only when a non-empty page 1 arrives.
	 */
	private ArrayList<JSONObject> dataList;
	private OrdersJsonService mOrdersJsonService;
	private  View root;
	private HaveReadService service;
	private String city;
	private JSONArray bannerArray;
	private PopuOrderFilter mPopuOrderFilter;
	private int minAmount;
	private int maxAmount;
	private int minPrice;
	private int maxPrice;
	private int minTerm;
	private int maxTerm;
	private int minUserAge;
	private int maxUserAge;
	private int workingIdentity;
	private int incomeType;
	private int guaranteeWill;
	private int socialSecurityFlag;
	private int housingFund;
	private TextView rightText;
	/**
	 * Set when a filter other than "all" is applied; showRefreshTips clears it, so only the first
	 * non-empty load after filtering shows the tip.
	 */
	private boolean isFromShaixuan;
	private TextView refresh_tips_text;

	/**
	 * Written on the worker thread from the response's "totalSize" and read on the UI thread by
	 * showRefreshTips.
	 */
	private int totalSize;
	private Handler mHandler;
	private int acceptHighRate;
	/**
	 * The newest load task; onPostExecute compares itself against it to drop stale results.
	 */
	private AsyLoadData mLoadTask;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		// Bound to the main Looper with this activity as callback, so message 111 reaches
		// handleMessage.
		mHandler=new Handler(this);
		initView();
		loadData();
	}

	private void initView() {
		root = findViewById(R.id.root);
		rightText=(TextView) findViewById(R.id.rightText);
		findViewById(R.id.center_view).setOnClickListener(this);
		refresh_tips_text=(TextView) findViewById(R.id.refresh_tips_text);
		refresh_tips_text.setVisibility(View.GONE);
		service = new HaveReadService(mActivity);
		city = new UserDataService(mActivity).getChoosedCityStr();
		findViewById(R.id.leftImg).setOnClickListener(this);
		findViewById(R.id.right_ll).setOnClickListener(this);
		mOrdersJsonService = new OrdersJsonService(mActivity);
		dataList = new ArrayList<JSONObject>();
		mMyRecyclerView = new MyRecyclerView(root);
		mMyRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				// page is reset before loadData, so the guard there lets this request run even
				// while another is in flight.
				page = 1;
				loadData();
			}

			@Override
			public void onLoadMore() {
				loadData();
			}
		});
		mAdapter = new HomeOrdersAdapter(mActivity);
		mAdapter.setFromTD(true);
		mAdapter.setHaveReadService(service);
		mMyRecyclerView.initRecyclerView(true, mAdapter, this);
	}

	protected void loadData() {
		super.loadData();
		// startReq is 1 while a request runs, so a load-more arriving meanwhile is dropped. A
		// load from page 1 still runs, and the older request's result is then ignored.
		if (1 == startReq && 1 != page) {
			return;
		}
		Log.d("AAA", "loadData()==000");
		AsyLoadData mAsyLoadData = new AsyLoadData(mActivity, null);
		// The indicator follows isFirstLoading as it stands before this call; it is set true right
		// after, so every later load passes true.
		mAsyLoadData.setShowLoading(isFirstLoading);
		// Stored before execute, so this task's onPostExecute finds itself in mLoadTask.
		mLoadTask = mAsyLoadData;
		mAsyLoadData.execute();
		isFirstLoading = true;
	}

	private class AsyLoadData extends MyAsyncTask {
		protected AsyLoadData(Context context, String msg) {
			super(context, msg);
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			// startReq is set on the worker thread, so a load-more issued before this line runs is
			// not blocked by the guard.
			startReq = 1;
			mOrdersJsonService.setNeedCach(false);
			JSONObject object = mOrdersJsonService.qd_seek(page, city, minAmount, maxAmount, minTerm, maxTerm, minUserAge, maxUserAge, workingIdentity, guaranteeWill, socialSecurityFlag, housingFund);
			if (null == object) {
				return null;
			}
			totalSize = object.optInt("totalSize");
			// homeList runs here on the worker thread and returns null for a missing or empty
			// list.
			return homeList(object.optJSONArray("list"));
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A superseded task leaves startReq and the refresh state for the newest task to
			// reset.
			if (this != mLoadTask) {
				return;
			}
			startReq = 0;
			mMyRecyclerView.refreshComplete();
			LogUtil.d(TAG, "result is " + result);
			ArrayList<JSONObject> list = (ArrayList<JSONObject>) result;
			mMyRecyclerView.hideEmptyView();
			if (list != null && list.size() > 0) {
				if (1 == page) {
					dataList.clear();
				}
				// Example: a non-empty page 1 makes page 2, so the next load-more requests page 2;
				// an empty page leaves page unchanged.
				page++;
				dataList.addAll(list);
				refresh_data();
				if(isFromShaixuan){//显示刷新提示--全部数据用不显示
					showRefreshTips();
				}
			} else {
				// On page 1 the empty text depends on whether a filter is active; on later pages
				// only the footer is updated with the row count.
				if (1 == page) {
					String text = isFromShaixuan ? "没有此条件下的单子" : "还没有该城市区域下可tao的单子";
					mMyRecyclerView.showEmptyView(text, R.drawable.tu_zi);
				} else {// 上啦后的没数据则需提示
					mMyRecyclerView.setFootViewText(dataList.size());
				}
			}
		}
	} 
	
	@Override
	public void onResult(int minAmount, int maxAmount, int minPrice, int maxPrice, int minTerm, int maxTerm, int minUserAge, int maxUserAge, int workingIdentity, int incomeType, int guaranteeWill, int socialSecurityFlag, int housingFund, int acceptHighRate, boolean isAll) {
		this.minAmount=minAmount;
		this.maxAmount=maxAmount; 
		this.minPrice=minPrice; 
		this.maxPrice=maxPrice; 
		this.minTerm=minTerm; 
		this.maxTerm=maxTerm; 
		this.minUserAge=minUserAge;
		this.maxUserAge=maxUserAge;
		this.workingIdentity=workingIdentity;
		this.incomeType=incomeType;
		this.guaranteeWill=guaranteeWill;
		this.socialSecurityFlag=socialSecurityFlag;
		this.housingFund=housingFund;
		this.acceptHighRate = acceptHighRate;
		// isAll means no filter is active, so the label reads "筛选"; otherwise it reads "已筛选".
		rightText.setText(isAll?"筛选":"已筛选");
		isFromShaixuan=!isAll;
		// Reset before setRefreshing, so the next load starts from the first page with the new
		// values.
		page=1;
		mMyRecyclerView.setRefreshing();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// 111 is the code posted by showRefreshTips. Returning false also passes the message on to
		// the Handler's own handleMessage.
		if(111==msg.what){
			refresh_tips_text.setVisibility(View.GONE);
		}
		return false;
	} 

	/**
	 * Keeps only the entries that are JSON objects and tags each with "isHaveRead", looked up in
	 * HaveReadService by its "id". Returns null for a null or empty array, which onPostExecute
	 * treats as no data. The local dataList hides the field of the same name.
	 */
	private ArrayList<JSONObject> homeList(JSONArray jsonarray) {
		ArrayList<JSONObject> dataList = null;
		if (jsonarray != null) {
			if (jsonarray.length() > 0) {
				JSONArray validArray = new JSONArray();
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject mObject = jsonarray.optJSONObject(i);
					if (mObject != null) {
						try {
							// If put throws, that entry is left out of validArray.
							mObject.put("isHaveRead", service.isHaveRead(mObject.optString("id")));
							validArray.put(mObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				dataList = JSONUtil.arrayToList(validArray);
			}
		}
		return dataList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftImg:
			finish();
			break;

		case R.id.city_ll:
			finish();
			break;

		case R.id.center_view:
			break;

		case R.id.right_ll:
			// No break: after the filter popup opens, control falls into the next case and the
			// list refreshes from page 1, as a tap on the empty view does.
			popuOrderFilter();
			// falls through to refresh
		case R.id.empty_view:
			page = 1;
			mMyRecyclerView.setRefreshing();
			break;

		default:
			break;
		}
	}

	private void popuOrderFilter() {
		if(mPopuOrderFilter==null){
			mPopuOrderFilter = new PopuOrderFilter(mActivity);
		}
		mPopuOrderFilter.setResultListener(this);
		mPopuOrderFilter.showPopupWindow(root);
	}

	
	

	public void refresh_data() {
		mAdapter.setData(null, dataList);
		mAdapter.notifyDataSetChanged();
	}



	protected int setContentView() {
		return R.layout.taodan_fg;
	}
	
	private void showRefreshTips(){
		if(isFromShaixuan){
			refresh_tips_text.setVisibility(View.VISIBLE);
			refresh_tips_text.setText("按您的条件筛选出"+totalSize+"单");
		}
		// Posts message 111 to hide the tip after 2500 ms; each call posts another message.
		Message mMessage=new Message();
		mMessage.what=111;
		mHandler.sendMessageDelayed(mMessage, 2500);
		// Cleared here, so later pages loaded under the same filter do not show the tip again.
		isFromShaixuan=false;
	}
}
