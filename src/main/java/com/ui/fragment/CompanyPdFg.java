/*
 * Lists the products recommended for the user's company, with a header showing how many are
 * followed out of the allowed limit. initView creates the service and a Handler that calls back to
 * this fragment, builds the pull-down list and starts the first load. AsyLoaddata fetches the list
 * in the background, then fills the adapter, header and full flag, or shows an empty state. While
 * registered, a broadcast receiver turns the add action into a Handler message that refreshes the
 * list. AsyAddPd sends a follow request for one product and refreshes the list when the response
 * code is 200.
 */
package com.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.constants.GlobalFlag;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.net.service.OrdersJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.adapter.CompanyPdAdapter;
import com.ui.view.MyAsyncTask;
import com.ui.view.PullListView;
import com.utils.JSONUtil;
import com.utils.LogUtil;
import com.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公司产品列表
 */
@SuppressLint({ "NewApi", "ValidFragment" }) public class CompanyPdFg extends BaseFragment implements View.OnClickListener,Handler.Callback{

	private static final String TAG = "CompanyPdFg";
	private static final String add_str = "添加";
	private static final String have_add_str = "已添加";
	private static final String un_add_str = "已满";
	private OrdersJsonService mOrdersService;
	private PullListView mPullListView;
	private CompanyPdAdapter mAdapter;
	private ArrayList<JSONObject> dataList;
	private View body;
	private TextView tips_text;
	private int followCount;
	private int followLimit;
	//是否已满 
	private boolean isFull;
    private Handler mHandler;
    private static final int company_pd_add_what = 1;
    private MyReceiver mMyReceiver;
	
	@Override
	protected void initView() {
		mOrdersService = new OrdersJsonService(mContext);
        // The Handler is created on the thread running initView and sends messages to this
        // fragment's handleMessage.
        mHandler = new Handler(this);
		initV();
		loadData();
	}

	private void initV() {
		tips_text = (TextView) findViewById(R.id.tips_text);
		body = findViewById(R.id.body);
		mPullListView = new PullListView(body);
		mPullListView.initPullView(this);
		// Only pull-down is enabled, so the listener from BaseFragment runs its
		// page-reset-and-load path and never its pull-up path.
		mPullListView.setViewMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshListView = mPullListView.getPullListView();
		setRefreshListener(mPullRefreshListView);
		listview = mPullListView.getListView();
		listview.setDividerHeight(0);
	    listview.setSelector(mActivity.getResources().getDrawable(R.color.white));
	    // The adapter starts empty and is filled by AsyLoaddata.
	    listview.setAdapter(mAdapter = new CompanyPdAdapter(mActivity));
	}

	@Override
	protected void loadData() {
		super.loadData();
		AsyLoaddata asy = new AsyLoaddata(mActivity,null);
		// The loading dialog shows only on the first load. The flag is cleared right after the
		// task starts, so later refreshes run silently and BaseFragment's visibility hint does not
		// load again.
		asy.setShowLoading(isFirstLoading);
		asy.execute();
		isFirstLoading = false;
	}
	
	private void registerCeiver() {
		// 已注册时不重复注册，避免接收器泄漏
		if(mMyReceiver != null){
			return;
		}
		// Registration happens in onResume and removal only in onDestroy, so the receiver stays
		// active while the fragment is paused. Setting the field to null after unregistering lets
		// a later onResume register it again.
		mMyReceiver = new MyReceiver();
		IntentFilter intentFilter_SELECT = new IntentFilter(
				"com.sysarex.dgj_orders.company_pd_add_action");
		mActivity.registerReceiver(mMyReceiver, intentFilter_SELECT);
	}

	private void unRegisterReceiver(){
		if(mMyReceiver != null){
			mActivity.unregisterReceiver(mMyReceiver);
			mMyReceiver = null;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.empty:
			// Tapping the empty view puts the list into its refreshing state, the same call used
			// after an add.
			mPullRefreshListView.setRefreshing();
			break;
		default:
			break;
		}
	}
	
    @Override public boolean handleMessage(Message msg) {
    	if(msg.what == company_pd_add_what){
    		// A refresh after an add broadcast also records the add in GlobalFlag.pd_add_success.
    		// Returning false still lets the Handler's own handleMessage run.
    		mPullRefreshListView.setRefreshing();
    		GlobalFlag.pd_add_success = true;
    	}
        return false;
    }
    
    @Override public void onResume() {
    	super.onResume();
    	registerCeiver();
    }
    
    @Override public void onDestroy() {
    	super.onDestroy();
		unRegisterReceiver();
    }
    
	private class AsyAddPd extends MyAsyncTask{

		int productDataId;
		
		protected AsyAddPd(Context context, String loadingTitle,int productDataId) {
			super(context, loadingTitle);
			this.productDataId = productDataId;
		}

		@Override protected Object doInBackground(Object... params) {
			// The service takes the product id as a string.
			return mOrdersService.qd_pd_follow_add(String.valueOf(productDataId));
		}

		@Override protected void onPostExecute(Object object) {
			super.onPostExecute(object);
			// A null result returns with no message, and a response whose code is not 200 is also
			// ignored silently.
			if(object == null){ return ;}
			JSONObject jsObj = (JSONObject)object;
			int code = jsObj.optInt("code");
			if(200 == code){
				ToastUtil.showToast(mContext, 0, "添加成功", true);
				mPullRefreshListView.setRefreshing();
			}
		}
	}

	private class AsyLoaddata extends MyAsyncTask{

		protected AsyLoaddata(Context context, String loadingTitle) {
			super(context, loadingTitle);
		}

		@Override protected Object doInBackground(Object... params) {
			return mOrdersService.pd_company_product_list();
		}

		@Override protected void onPostExecute(Object object) {
			super.onPostExecute(object);
			// The refresh indicator and loader are cleared before the null check, so they stop
			// even when no result arrives. The tips header stays hidden unless a non-empty list
			// comes back.
			mPullListView.onRefreshComplete();
			mPullListView.hideLoading();
			tips_text.setVisibility(View.GONE);
			if(object == null){ return ;}
			JSONObject jsObj = (JSONObject)object;
			// Missing counts read as 0.
			followCount = jsObj.optInt("followCount");
			followLimit  = jsObj.optInt("followLimit");
			JSONArray jsArr = jsObj.optJSONArray("list");
			dataList = JSONUtil.arrayToList(jsArr);
			if(dataList != null && dataList.size() > 0){
				tips_text.setVisibility(View.VISIBLE);
				tips_text.setText("根据您的公司归属，为您推荐以下产品："+"（"+followCount+"/"+followLimit+"）");
				// For example, 3 followed of 5 shows "(3/5)" and isFull is false, while 5/5 or 6/5
				// makes it true. With both counts missing, 0 >= 0 also makes it true. The flag
				// reaches the adapter through setParams.
				isFull = followCount >= followLimit ? true : false;
				listview.setVisibility(View.VISIBLE);
				mAdapter.setData(dataList);
				mAdapter.setParams(isFull);
				mAdapter.notifyDataSetChanged();
			}else{
				// On an empty or missing list the adapter is not given new data, so it keeps its
				// previous rows while the list is hidden behind the no-data message.
				listview.setVisibility(View.GONE);
				mPullListView.nodataStatus("还没有您公司的产品，您可以先去手动添加产品",R.drawable.tu_zi);
			}
		}
	}

    
    private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.d(TAG, "onReceive==选择城市" + intent.getAction());
            // Messages go through mHandler so the refresh runs in handleMessage rather than in the
            // receiver.
            if("com.sysarex.dgj_orders.company_pd_add_action".equals(intent.getAction())){
            	Message msg = new Message();
                msg.what=company_pd_add_what;
                mHandler.sendMessage(msg);	
            }
		}
	};
	
	@Override
	protected int setContentView() {
		return R.layout.company_pd;
	}

}
