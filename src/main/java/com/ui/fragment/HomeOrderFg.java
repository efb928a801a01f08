/*
 * Shows a paged list of orders in a pull-to-refresh list, with a banner array on top for category
 * 0. Each load runs as a background task that sends the chosen city and the current filter values,
 * then marks each order with its read state from the local database. The adapter is then given the
 * banner and the accumulated list. City-choice, top-refresh and filter broadcasts are turned into
 * handler messages, which reset paging and start a refresh, so all reloads end in loadData. The
 * receiver lives only between onStart and onStop.
 */
package com.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.constants.GlobalFlag;
import com.db.service.HaveReadService;
import com.db.service.UserDataService;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.net.service.OrdersJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.adapter.HomeOrdersAdapter;
import com.ui.view.MyAsyncTask;
import com.ui.view.MyRecyclerView;
import com.utils.JSONUtil;
import com.utils.LogUtil;
import com.utils.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "ValidFragment" })
public class HomeOrderFg extends BaseFragment implements View.OnClickListener,Handler.Callback{

	private static final String TAG = "HomeOrderFg";
	private View root;
	
	private TextView refresh_tips_text,tips_text;
	
	// status, loanType, socialSecurityVerify and order_cate come from the fragment arguments and
	// stay 0 when an argument is missing; totalSize is overwritten by each background load from
	// the response.
	private int status,loanType,socialSecurityVerify,totalSize,order_cate;
	
	private OrdersJsonService mOrdersJsonService;
	// Holds every page loaded so far; only a non-empty page-1 result or an empty page-1 result
	// after a city change clears it.
	private ArrayList<JSONObject> dataList;
	// Fetched only for page 1 of category 0, so later pages and other categories reuse the last
	// value, which is null until the first fetch.
	private JSONArray bannerArray;
	private UserDataService mUserDataService;
	private String city;
	// True after a filter broadcast that is not a reset; it chooses the empty-list tip and the
	// count tip, and showRefreshTips clears it.
	private boolean isFromShaixuan;
	
	private HaveReadService service;
    private MyReceiver mMyReceiver;
	private Handler mHandler;
	//筛选条件
	private int minAmount,maxAmount,minPrice,maxPrice,minTerm,maxTerm,
	minUserAge,maxUserAge,workingIdentity,incomeType,guaranteeWill,socialSecurityFlag,housingFund,acceptHighRate;
	// Set by a city-choice message; on an empty page-1 result it causes the list from the old city
	// to be dropped.
	private	boolean isFromCity = false;
	
	private MyRecyclerView mMyRecyclerView;
	private HomeOrdersAdapter mAdapter;
	
	@Override
	protected void initView() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			status = bundle.getInt("status");
			loanType = bundle.getInt("loanType");
			socialSecurityVerify = bundle.getInt("socialSecurityVerify");
			order_cate = bundle.getInt("order_cate");
		}
		mUserDataService = new UserDataService(mActivity);
		city = mUserDataService.getChoosedCityStr();
		root = findViewById(R.id.root);
		service = new HaveReadService(mActivity);
		// The handler takes its looper from the thread running initView, so receiver messages
		// reach handleMessage there.
		mHandler = new Handler(this);
		mOrdersJsonService = new OrdersJsonService(mActivity);
		dataList = new ArrayList<JSONObject>();
		tips_text = (TextView)findViewById(R.id.tips_text);
		refresh_tips_text = (TextView)findViewById(R.id.refresh_tips_text);
		refresh_tips_text.setVisibility(View.GONE);
		GlobalFlag.tips_text = tips_text;
		mHeadView.setLeftBtnBg(R.drawable.caidan, this);
		mMyRecyclerView = new MyRecyclerView(root);
		mAdapter = new HomeOrdersAdapter(mActivity);
		mAdapter.setOrderCate(order_cate);
		mAdapter.setHaveReadService(service);
		
		mMyRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			
			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts at page 1 so the result replaces the list; load-more
				// keeps the page number that onPostExecute advanced.
				page = 1;
				loadData();
			}
			
			@Override
			public void onLoadMore() {
				loadData();
			}
		});
		
		mMyRecyclerView.initRecyclerView(true, mAdapter,this);
		// Loads at once only when the fragment is visible and has not loaded yet.
		if (getUserVisibleHint()) {
			if (isFirstLoading) {
				loadData();
			}
		}
	}
	
	private void registerCeiver(){
		mMyReceiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.sysarex.dgj_orders.choose_city_action");
		intentFilter.addAction("com.sysarex.dgj_orders.homeToptoRefresh");
		intentFilter.addAction("com.sysarex.dgj_orders.order_filter_action");
		mActivity.registerReceiver(mMyReceiver, intentFilter);
	}
	
	private void unRegisterReceiver(){
		if (null != mMyReceiver) {
			mActivity.unregisterReceiver(mMyReceiver);
			mMyReceiver = null;
		}
	}
	
	@Override
	protected void loadData() {
		super.loadData();
		// Skips a new request while one is in flight. The flag is set here and cleared in
		// onPostExecute.
		if (1 == startReq) {
			return;
		}
		startReq = 1;
		AsyLoadData asyLoadData = new AsyLoadData(mActivity, null);
		// The loading indicator appears only on the first load; isFirstLoading is cleared right
		// after the task starts.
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
			// page <= 1 also covers page 0, so a banner request goes out before the first page has
			// been counted.
			if (page <= 1 && 0 == order_cate) {
				bannerArray = mOrdersJsonService.qd_activity();
			}
			// Filter fields are 0 before any filter broadcast and -1 for each extra a later
			// broadcast left out.
			JSONObject object = mOrdersJsonService.index2(
					page, city, status, loanType, socialSecurityVerify,
					minAmount, maxAmount, minPrice, maxPrice,
					minTerm, maxTerm, minUserAge, maxUserAge,
					workingIdentity, incomeType, guaranteeWill,
					socialSecurityFlag, housingFund, acceptHighRate);
			ArrayList<JSONObject> list = null;
			if (null != object) {
				totalSize = object.optInt("totalSize");
				list = homeList(object.optJSONArray("list"));
			}
			return list;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Stopping the refresh animation and clearing startReq come first, so an empty or
			// failed load still allows the next request.
			mMyRecyclerView.refreshComplete();
			startReq = 0;
			LogUtil.d(TAG, "result is "+result);
			mMyRecyclerView.hideEmptyView();
			if (null == result) {
				// For an empty first page the tip is chosen by category, and an active filter
				// overrides it. Example: order_cate 2 with a filter shows the filter tip and keeps
				// the social-security icon.
				if (1 == page) {
					String tipString = "当前城市暂时没有可抢的单子\n请耐心等待~";
					int resId = R.drawable.no_data_ico;
					if (isFromCity) {
						isFromCity = false;
						dataList.clear();
						refresh_data();
					}
					if (1 == order_cate) {
						tipString = "当前城市暂时没有促销单\n请耐心等待~";
					}else if (2 == order_cate) {
						tipString = "当前城市暂时不支持社保贷单子\n电小兔正在努力争取中~";
						resId = R.drawable.no_sb_loan_ico;
					}
					if(isFromShaixuan){
						tipString = "没有此条件下的单子\n请重新筛选";
					}
					mMyRecyclerView.showEmptyView(tipString,resId);
				}else {
					// An empty later page only updates the footer; page is not advanced, so the
					// next load-more asks for the same page again.
					mMyRecyclerView.setFootViewText(dataList.size());
				}
				return;
			}else {
				@SuppressWarnings("unchecked")
				ArrayList<JSONObject> list = (ArrayList<JSONObject>) result;
				if (1 == page) {
					dataList.clear();
				}
				// Page advances only on a non-empty result. Example: page 1 replaces the list and
				// becomes 2, so the next load-more requests page 2.
				page++;
				dataList.addAll(list);
				refresh_data();
				if(isFromShaixuan){
					showRefreshTips();
				}
			}
			
		}
	}
	
	//mark each item with its "isHaveRead" flag from the local database
	//转换为list
	private ArrayList<JSONObject> homeList(JSONArray listArray) {
		// Returns null for a null or empty array, which onPostExecute treats as no data. Entries
		// that are not objects are skipped.
		JSONObject object;
		ArrayList<JSONObject> list = null;
		if (null != listArray && listArray.length() > 0) {
			
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < listArray.length(); i++) {
				object = listArray.optJSONObject(i);
				if (null != object) {
					try {
						// If put throws, that item is left out and the rest are kept.
						object.put("isHaveRead", service.isHaveRead(object.optString("id")));
						jsonArray.put(object);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			list = JSONUtil.arrayToList(jsonArray);
		}
		return list;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.empty_view:
			LogUtil.d(TAG, "刷新=====111");
			// Tapping the empty view restarts from page 1 through the list's refresh.
			page = 1;
			mMyRecyclerView.setRefreshing();
			break;

		default:
			break;
		}
	}

	public void refresh_data(){
		mAdapter.setData(bannerArray, dataList);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected int setContentView() {
		return R.layout.home_order_fg;
	}
	
	// Runs on the main thread, as Android does for receivers registered without a handler. City
	// and refresh actions are posted as messages 111 and 222. The filter action stores the filter
	// values here first and then posts 333.
	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Message msg;
			LogUtil.d(TAG, "onReceive==选择城市" + intent.getAction());
			/**
			 * 首页选择某个城市后
			 */
			if ("com.sysarex.dgj_orders.choose_city_action".equals(intent.getAction())) {
				Bundle bundle = intent.getExtras();
				msg = new Message();
				msg.what = 111;
				msg.obj = bundle;
				mHandler.sendMessage(msg);
			}else if ("com.sysarex.dgj_orders.homeToptoRefresh".equals(intent.getAction())) {
				LogUtil.d(TAG, "top refresh111");
				msg = new Message();
				msg.what = 222;
				mHandler.sendMessage(msg);
			}else if ("com.sysarex.dgj_orders.order_filter_action".equals(intent.getAction())) {
				// A missing extra becomes -1.
				minAmount = intent.getIntExtra("minAmount", -1);
				maxAmount = intent.getIntExtra("maxAmount", -1);
				minPrice = intent.getIntExtra("minPrice", -1);
				maxPrice = intent.getIntExtra("maxPrice", -1);
				minTerm = intent.getIntExtra("minTerm", -1);
				maxTerm = intent.getIntExtra("maxTerm", -1);
				minUserAge = intent.getIntExtra("minUserAge", -1);
				maxUserAge = intent.getIntExtra("maxUserAge", -1);
				workingIdentity = intent.getIntExtra("workingIdentity", -1);
				incomeType = intent.getIntExtra("incomeType", -1);
				guaranteeWill = intent.getIntExtra("guaranteeWill", -1);
				socialSecurityFlag = intent.getIntExtra("socialSecurityFlag", -1);
				housingFund = intent.getIntExtra("housingFund", -1);
				acceptHighRate = intent.getIntExtra("acceptHighRate", -1);
				boolean isReset = intent.getBooleanExtra("isReset", false);
				// A reset broadcast still sends the values but clears the filter flag.
				isFromShaixuan = isReset ? false :true;
				msg = new Message();
				msg.what = 333;
				mHandler.sendMessage(msg);
			}
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Paired with onStop, so broadcasts reach the fragment only while it is started.
		registerCeiver();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		unRegisterReceiver();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Catches a city change made while the receiver was unregistered; an empty stored city is
		// ignored.
		String curCityString = mUserDataService.getChoosedCityStr();
		if (!StringUtil.isEmpty(curCityString)) {
			if(!TextUtils.equals(curCityString, city)){
				city = curCityString;
				page = 1;
				mMyRecyclerView.setRefreshing();
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Runs before the switch, so each handled message except the tip hide sets page to 1.
		if (444 != msg.what) page = 1;
		switch (msg.what) {
		// Restores the city from the broadcast extras and flags the change, so an empty result
		// clears the old list.
		case 111:
			Bundle bundle = (Bundle) msg.obj;
			city = bundle.getString("city_name");
			isFromCity = true;
			mMyRecyclerView.setRefreshing();
			break;
		case 222:
			LogUtil.d(TAG, "top refresh222");
			// The top refresh is ignored unless this fragment is the visible one.
			if (getUserVisibleHint()) 
				mMyRecyclerView.setRefreshing();
			break;
		case 333:
			mMyRecyclerView.setRefreshing();
			break;
		case 444:
			refresh_tips_text.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		return false;
	}
	
	// Shows the total match count from the last response and posts message 444 to hide it after
	// 2500 ms. Clearing the flag keeps later loads from showing it again.
	private void showRefreshTips(){
		if (isFromShaixuan) {
			refresh_tips_text.setVisibility(View.VISIBLE);
			refresh_tips_text.setText("按您的条件筛选出"+totalSize+"单");
		}
		Message msg = new Message();
		msg.what = 444;
		mHandler.sendMessageDelayed(msg, 2500);
		isFromShaixuan = false;
	}
}
