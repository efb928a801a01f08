/*
 * Shows a paged list of orders for the chosen city and the list type passed in the arguments.
 * initView wires up the services, reads the arguments, builds the recycler view and starts the
 * first load. Each load runs AsyLoadData in the background, and its onPostExecute replaces or
 * extends dataList and advances page. The shared city field changes in onResume and in
 * handleMessage; both reset page to 1 and refresh the list. The location path asks for
 * permissions, stores the position off the main thread, and asks the user to pick the located city
 * if it is not already chosen.
 */
package com.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.db.service.HaveReadService;
import com.db.service.UserDataService;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.net.service.OrdersJsonService;
import com.net.service.UserJsonService;
import com.qihoo.appstore.common.updatesdk.lib.UpdateHelper;
import com.sysarex.dgj_orders.R;
import com.sysarex.dgj_orders.ui.activity.ChooseCityActivity;
import com.ui.adapter.NewThingsOrdersAdapter;
import com.ui.view.MyAsyncTask;
import com.ui.view.MyRecyclerView;
import com.utils.DialogUtil;
import com.utils.GPSInfo;
import com.utils.IntentUtil;
import com.utils.LogUtil;
import com.utils.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "ValidFragment" })
public class NewDanFg extends BaseFragment implements View.OnClickListener, Handler.Callback{

	private static final String TAG = "NewDanFg";
	private NewThingsOrdersAdapter mAdapter;
	private MyRecyclerView mMyRecyclerView;
	private OrdersJsonService mOrdersJsonService;
	private String city;
	private ArrayList<JSONObject> dataList;
	private TextView city_name_text;
	private MyReceiver mMyReceiver;
	private int type;
	private Handler mHandler;
	private View root;
	private HaveReadService service;
	private JSONArray receiveOrderCityArray;
	private AlertDialog mDialog;
	private UserJsonService mUserJsonService;
	private boolean isHideHeader;
	private UserDataService mUserDataService;

	@Override
	protected void initView() {
		mUserJsonService = new UserJsonService(mActivity);
		mUserDataService = new UserDataService(mActivity);
		// Read once here and never reloaded; it sets the header label and decides in onResultCity
		// whether the GPS prompt appears.
		receiveOrderCityArray = mUserDataService.getChoosedCityArray();
		city_name_text = (TextView) findViewById(R.id.city_name_text);
		findViewById(R.id.city_ll).setOnClickListener(this);
		Bundle mBundle = getArguments();
		if(mBundle!=null){
			// Without arguments, type stays 0 and the header stays visible, so the list uses the
			// default empty-list remark.
			type = mBundle.getInt("type");
			isHideHeader = mBundle.getBoolean("isHideHeader");
		}
		if(isHideHeader){
			findViewById(R.id.head_layout).setVisibility(View.GONE);
		}
		
		// The fragment is the Callback, so messages sent from MyReceiver reach handleMessage on
		// the looper of the thread running initView.
		mHandler = new Handler(NewDanFg.this);
		root = findViewById(R.id.root);
		service = new HaveReadService(mActivity);
		// Holds the full stored string, which onResume compares later. The header, however, shows
		// only the first entry of receiveOrderCityArray.
		city = new UserDataService(mActivity).getChoosedCityStr();
		if(receiveOrderCityArray!=null&&receiveOrderCityArray.length()>0){
			city_name_text.setText(receiveOrderCityArray.opt(0).toString());
		}
		mOrdersJsonService = new OrdersJsonService(mActivity);
		dataList = new ArrayList<>();
		mMyRecyclerView = new MyRecyclerView(root);
		mMyRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

			@Override
			public void onRefresh() {
				// With page at 1, onPostExecute clears dataList before adding rows, so a
				// pull-to-refresh replaces the list instead of appending.
				page = 1;
				loadData();
			}

			@Override
			public void onLoadMore() {
				// Requests the page left by the last successful load, which onPostExecute already
				// advanced.
				loadData();
			}
		});
	
		mAdapter = new NewThingsOrdersAdapter(mActivity,type);
		mAdapter.setHaveReadService(service);
		mMyRecyclerView.initRecyclerView(true, mAdapter,this);
		loadData();
	}
	
	@Override
	protected void loadData() {
		super.loadData();
		LogUtil.d(TAG, "loadData=="+startReq);
		// startReq is 1 from here until onPostExecute, so refresh or load-more calls
		// during a request are dropped.
		if(1==startReq){
			return;
		}
		startReq = 1;
		AsyLoadData mAsyLoadData = new AsyLoadData(mActivity, null);
		// Only the first request shows the loading indicator; the flag is cleared at once, so
		// later refreshes and load-mores run silently.
		mAsyLoadData.setShowLoading(isFirstLoading);
		mAsyLoadData.execute();
		isFirstLoading = false;
	}

	@Override
	public void onDestroyView() {
		mAdapter.onDestroy();
		super.onDestroyView();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.city_ll:
			chooseCity(false);
			break;
		case R.id.empty_view:
			page = 1;
			// page is reset here as well as in onRefresh, so a tap on the empty view starts again
			// from the first page.
			mMyRecyclerView.setRefreshing();
			break;

		default:
			break;
		}
	}

	public void refresh_data() {
			// The adapter gets the same dataList instance each time, and notifyDataSetChanged then
			// redraws every row.
			mAdapter.setData(dataList);
			mAdapter.notifyDataSetChanged();
	}

	private class AsyLoadData extends MyAsyncTask{

		protected AsyLoadData(Context context, String btnSelCity) {
			super(context, btnSelCity);
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			mOrdersJsonService.setNeedCach(false);
			// Returns the rows for the current city, page and type; onPostExecute casts the result
			// to ArrayList<JSONObject> and treats null like an empty page.
			return mOrdersJsonService.qdNewThingsList(city, page,type);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The busy flag is cleared before anything else, so later loads are allowed again once
			// a result arrives.
			startReq = 0;
			mMyRecyclerView.refreshComplete();
			LogUtil.d(TAG, "result is " + result);
			ArrayList<JSONObject> data = (ArrayList<JSONObject>) result;
			mMyRecyclerView.hideEmptyView();
			if (data != null && data.size() > 0) {
				// Example: page 1 returns 10 rows, the list is cleared and refilled, and page
				// becomes 2 for the next load-more. page only advances when rows arrive, so an
				// empty page is requested again.
				if (1 == page) {
					dataList.clear();
				} 
				LogUtil.d(TAG, "show data=====");
				page++;
				dataList.addAll(data);
				refresh_data();
			} else {
					// An empty first page shows the empty view with a remark chosen by type: 1 and
					// 2 have their own text, any other value the default. An empty later page
					// keeps the list and sets the footer from the current row count.
					if (1 == page) {
						String remark = "暂无该城市区域下的新物种单子";
						if(type==1){
							remark = "暂无该城市区域下的新物种淘单";
						}else if(type==2){
							remark = "暂无此状态下的单子";
						}
						mMyRecyclerView.showEmptyView(remark, R.drawable.tu_zi);
					}else{
						mMyRecyclerView.setFootViewText(dataList.size());
					}
			}
		}

	}
	@Override
	protected int setContentView() {
		return R.layout.new_dan_fg;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		String city_temp = mUserDataService.getChoosedCityStr();
		// An empty stored value leaves city and the list as they are.
		if(!StringUtil.isEmpty(city_temp)){
			if(!TextUtils.equals(city_temp, city)){
				city = city_temp;
				// Example: the stored value "A,B" differs from the old "A", so city becomes "A,B",
				// the label shows "A", and the list reloads from page 1.
				String[] split = city.split(",");
				if(split.length>0){
					city_name_text.setText(split[0]);
				}
				page = 1;
				mMyRecyclerView.setRefreshing();
			}
		}
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	private void registerCeiver() {
		mMyReceiver = new MyReceiver();
		// MyReceiver forwards the extras of this action through mHandler, as message 111, to
		// handleMessage.
		mActivity.registerReceiver(mMyReceiver, new IntentFilter("com.sysarex.dgj_orders.choose_city_action"));
	}

	private void unRegisterReceiver() {
		if (mMyReceiver != null) {
			mActivity.unregisterReceiver(mMyReceiver);
			mMyReceiver = null;
		}
	}
	
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			LogUtil.d(TAG, "onReceive==选择城市"+intent.getAction());
			if("com.sysarex.dgj_orders.choose_city_action".equals(intent.getAction())){
				Bundle mExtras = intent.getExtras();
				Message msg = new Message();
				msg.what = 111;
				msg.obj = mExtras;
				mHandler.sendMessage(msg);
			}
		}

	}
	@Override
	public boolean handleMessage(Message msg) {
		if(111==msg.what){
			Bundle mExtras = (Bundle) msg.obj;
			// city takes the extra "city_name" and the list reloads from page 1. Returning false
			// lets the Handler also run its own handleMessage.
			city = mExtras.getString("city_name");
			page = 1;
			mMyRecyclerView.setRefreshing();
		}
		return false;
	}
	
	private void uploadGPS() {
		// From API 23 on, all three permissions must already be granted. Otherwise they are
		// requested with code 1 and startGPS waits for onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= 23) {
			int checkPermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE);
			int checkCallPhonePermission = ContextCompat.checkSelfPermission(mActivity,
					Manifest.permission.ACCESS_FINE_LOCATION);
			int checkCallPermission = ContextCompat.checkSelfPermission(mActivity,
					Manifest.permission.ACCESS_COARSE_LOCATION);
			if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED
					|| checkCallPermission != PackageManager.PERMISSION_GRANTED
					|| checkPermission != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[] { Manifest.permission.ACCESS_COARSE_LOCATION,
						Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE }, 1);
				return;
			}
		}
		startGPS();
	}

	private void checkUpdate() {
		UpdateHelper.getInstance().init(mContext, getResources().getColor(R.color.orange_red_bg));
		// 1000*60*60 is 3,600,000, the number of milliseconds in one hour.
		UpdateHelper.getInstance().autoUpdate("com.sysarex.dgj_orders", false, 1000*60*60);
	}

	private void startGPS() {
		new GPSInfo(mActivity).setResultLocListener(new GPSInfo.ResultLocListener() {

			@Override
			public void onResultLoc(final double longitude, final double latitude) {
				// The location upload runs on a new thread, away from the callback's thread, and
				// only when a user id is stored.
				new Thread() {
					public void run() {
						super.run();
						if (StringUtil.checkStr( mUserDataService.getUserId())) {
							mUserJsonService.user_saveLocation(longitude, latitude, -1);
						}
					};
				}.start();
			}

			@Override
			public void onResultCity(String cityName) {
				// 把定位城市保存到本地
				if (StringUtil.checkStr(cityName)) {
					mUserDataService.saveGPSCity(cityName);
					// An exact match with any chosen city ends the callback with no prompt. A null
					// or empty chosen-city array always leads to the dialog.
					if (receiveOrderCityArray != null && receiveOrderCityArray.length() > 0) {
						boolean isContain = false;
						for (int i = 0; i < receiveOrderCityArray.length(); i++) {
							if (cityName.equals(receiveOrderCityArray.optString(i))) {
								isContain = true;
								break;
							}
						}
						if (isContain) {
							return;
						}
					}
					showAlertDialog(cityName);
				}
			}
		});
	}

	private void showAlertDialog(String cityName) {
		String text = "您当前所在城市为" + cityName + ",是否选择该城市为接单城市";
		// Any dialog still showing is dismissed first, so repeated city results do not stack
		// dialogs.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = DialogUtil.showConfirmCancleDialog(mActivity, text, "确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				chooseCity(true);
			}
		});
	}
	
	private void chooseCity(boolean isNewGps) {
		Bundle mBundle = new Bundle();
		mBundle.putInt("chooseCityTodo", 1);
		// isNewGps is true only when it comes from the GPS dialog, and false when the user taps
		// the header city.
		mBundle.putBoolean("isNewGps", isNewGps);
		IntentUtil.activityForward(mActivity, ChooseCityActivity.class, mBundle, false);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (1 == requestCode) {
			// The request order is coarse location, fine location, phone state, so the first two
			// results checked here are the two location permissions.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
					&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				startGPS();
			}
		}
	}
}
