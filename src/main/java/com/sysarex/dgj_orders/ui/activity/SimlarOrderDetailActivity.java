/*
 * Shows the detail of one similar-loan record. onInit reads the record id from the launching
 * intent and binds the header and text views, then starts a background fetch. The returned JSON
 * object fills the top summary from its "detail" object and the count text from "investListCount".
 * Its "investList" array feeds a ViewPager of fragments, or an empty-state message when the array
 * is missing or empty.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.net.service.OrdersJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.adapter.SimlarOrderDetailFgAdapter;
import com.ui.view.MyAsyncTask;
import com.ui.view.NodataView;
import com.utils.DatetimeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimlarOrderDetailActivity extends BaseActivity  implements View.OnClickListener {
	
	private TextView dkuser_name_text,dk_time_text,dk_amount_text,dk_term_text,manager_count_text;
	private ViewPager viewPager;
	private NodataView mNodataView;
	
	private OrdersJsonService  mOrdersJsonService;
	/**
	 * Filled from the "simlarOrderId" intent extra in initParams; Bundle.getInt gives 0 when the
	 * extra is absent.
	 */
	private int simlarOrderId;//相似贷款订单id
	
	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		mOrdersJsonService=new OrdersJsonService(mActivity);
		
		// initParams must run before loadData, because the background task passes simlarOrderId to
		// the service call.
		initParams();
		initView();
		loadData();
	}
	
	private void initView() {
		mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico,this);
		mHeadView.setCentreTextView("相似贷款记录详情");
		mHeadView.hideRightBtn();
		
		dkuser_name_text=(TextView) findViewById(R.id.dkuser_name_text);
		dk_time_text=(TextView) findViewById(R.id.dk_time_text);
		dk_amount_text=(TextView) findViewById(R.id.dk_amount_text);
		dk_term_text=(TextView) findViewById(R.id.dk_term_text);
		manager_count_text=(TextView) findViewById(R.id.manager_count_text);
		viewPager=(ViewPager) findViewById(R.id.viewPager);
		// Wraps the root layout; addInvestList uses it to show or hide the empty message.
		mNodataView=new NodataView(findViewById(R.id.root), null);
	}
	
	private void initParams() {
		Bundle bundle=getIntent().getExtras();
		simlarOrderId=bundle.getInt("simlarOrderId");
	}
	
	@Override
	protected void loadData() {
		super.loadData();
		// No loading message is passed; the task's result is handled on the UI thread in
		// onPostExecute.
		new AsyLoadata(mActivity, null).execute();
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
	
	private class AsyLoadata extends MyAsyncTask {
		protected AsyLoadata(Context context, String msg) {
			super(context, msg);
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			return mOrdersJsonService.qd_similarLoanRecordDetail(simlarOrderId);
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A null result leaves every view as inflated: no counts, no pager and no empty
			// message.
			if(result==null){
				return;
			}
			JSONObject mainJsonObject=(JSONObject)result;
			JSONObject detailObject=mainJsonObject.optJSONObject("detail");
			int investListCount=mainJsonObject.optInt("investListCount");
			// optInt yields 0 for a missing key, so the count shows "0".
			manager_count_text.setText(""+investListCount);
			JSONArray dataArray=mainJsonObject.optJSONArray("investList");
			if(detailObject!=null){
				showTopView(detailObject);
			}
			// Called even when the array is null, so that case reaches the empty-state branch.
			addInvestList(dataArray);
		}
	}
	
	private void addInvestList(JSONArray dataArray) {
		if(dataArray!=null&&dataArray.length()>0){
			viewPager.setVisibility(View.VISIBLE);
			mNodataView.hideEmptyView();
			// A new adapter is built on each load and receives the whole array.
			SimlarOrderDetailFgAdapter mAdapter=new SimlarOrderDetailFgAdapter(getSupportFragmentManager(), dataArray);
			viewPager.setAdapter(mAdapter);
		}else{
			viewPager.setVisibility(View.GONE);
			mNodataView.showEmptyView("还没有人接过这一单哦~", 0);
		}
	}

	@Override
	protected int setContentView() {
		return R.layout.dk_record;
	}
	
	private void showTopView(JSONObject detailObject) {
		// optLong gives 0 when "createTime" is missing, and that 0 is still passed to the
		// formatter.
		String timeStr=DatetimeUtil.getTimeLocal5(detailObject.optLong("createTime"));
		// optString returns an empty string for a missing key, so no field shows "null".
		dkuser_name_text.setText(""+detailObject.optString("userName"));;
		dk_time_text.setText(""+timeStr);
		dk_amount_text.setText(""+detailObject.optString("amount"));
		dk_term_text.setText(""+detailObject.optString("term"));
	}
}
