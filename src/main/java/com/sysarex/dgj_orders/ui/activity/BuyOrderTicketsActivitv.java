/*
 * Screen for buying order-grabbing tickets. onInit builds the service and views, then loadData
 * starts a background fetch whose result fills the grid adapter and preselects the fourth price
 * entry. A grid tap, or a positive amount held by the adapter, sets itemAmount and pay_salary.
 * quick_pay forwards both to PayDetailActivity, with the price in cents. When
 * GlobalFlag.isPaySuccess is set, onResume closes this screen.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.constants.GlobalFlag;
import com.net.service.OrdersJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.adapter.OrderTicketsAdapter;
import com.ui.view.MyAsyncTask;
import com.ui.view.MyGridView;
import com.utils.DecimalUtil;
import com.utils.IntentUtil;
import com.utils.JSONUtil;
import com.utils.LogUtil;
import com.utils.ScreenUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuyOrderTicketsActivitv extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener  {

	private static final String TAG = "BuyOrderTicketsActivitv";
	
	private MyGridView gridView;
	
	private OrderTicketsAdapter mAdapter;
	
	private OrdersJsonService mOrdersService;
	
	private View body;
	
	private ImageView ad_img;
	
	/**
	 * Price entries from the response; each object holds an integer "key" (ticket count) and a
	 * double "value" (price).
	 */
	private ArrayList<JSONObject> priceList;
	private JSONArray priceNum;
	private JSONArray priceRate;
	
	/**
	 * The count and price that quick_pay sends; they stay 0 until a price is chosen or
	 * preselected.
	 */
	private int itemAmount;
	private double pay_salary;
	private TextView total_salary_text;
	
	private int screenW;
	
	@Override
	protected int setContentView() {
		return R.layout.buy_order_tickets;
	}

	@Override
	protected void onInit(Bundle bundle) {
		super.onInit(bundle);
		mOrdersService = new OrdersJsonService(mActivity);
		screenW = ScreenUtil.getWidth(mActivity);
		initView();
		loadData();
	}
	
	private void initView() {
		mHeadView.setLeftBtnBg(R.drawable.back_gray_down,this);
		mHeadView.setCentreTextView("购买抢单票");
		mHeadView.hideRightBtn();
		
		body = (View) findViewById(R.id.body);
		// Kept hidden until data arrives; if the fetch returns null, the body never appears.
		body.setVisibility(View.INVISIBLE);
		
		gridView = (MyGridView) findViewById(R.id.gridView);
		
		total_salary_text = (TextView) findViewById(R.id.total_salary_text);
		
		//立即支付
		findViewById(R.id.quick_pay_text).setOnClickListener(this);
		
		gridView.setAdapter(mAdapter = new OrderTicketsAdapter(mActivity));
		// The adapter gets the total label so it can update the shown total itself.
		mAdapter.setTextView(total_salary_text, null);
		gridView.setOnItemClickListener(this);
		ad_img = (ImageView) findViewById(R.id.ad_img);
		// Keeps the ad at a 750:127 ratio. Multiplying first means integer division happens last:
		// with a width of 1080, 1080*127/750 = 182.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenW, screenW * 127/750);
		ad_img.setLayoutParams(params);
		ad_img.setBackgroundResource(R.drawable.order_ticket_ad);
	}
	
	@Override
	protected void loadData() {
		super.loadData();
		new AsyLoadData(mActivity,null).execute();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.quick_pay_text: //立即支付
			quick_pay();
			break;
		case R.id.leftImg: //返回
			this.finish();
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(GlobalFlag.isPaySuccess){ //支付成功，返回抢单界面
			this.finish();
		}
	}
	
	private void quick_pay(){
		// A positive count from the adapter overrides the grid selection. Otherwise the last
		// selected or preselected values are sent.
		int inputCount = mAdapter.getItemAmount();
		if(inputCount > 0){
			itemAmount = inputCount;
			pay_salary = mAdapter.getTotalPrice();
		}
		Bundle bundle = new Bundle();
		bundle.putInt("itemAmount", itemAmount);
		// Yuan become whole cents by truncation, so 12.5 becomes 1250.
		bundle.putInt("pay_salary", (int) (pay_salary * 100));
		bundle.putInt("pay_use", 1);
		IntentUtil.activityForward(mActivity, PayDetailActivity.class, bundle, false);
	}
	
	private class AsyLoadData extends MyAsyncTask{

		protected AsyLoadData(Context context, String resultMessage) {
			super(context, resultMessage);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Runs off the UI thread; a null return leaves the screen hidden.
			return mOrdersService.user2_buyTicket();
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			LogUtil.d(TAG, "AsyLoadData==result is "+result);
			if (result != null) {
				body.setVisibility(View.VISIBLE);
				JSONObject data = (JSONObject) result;
				JSONArray price = data.optJSONArray("price");
				//默认选中第4个
				if(price != null && price.length() > 3){
					JSONObject obj = price.optJSONObject(3);
					itemAmount = obj.optInt("key");
					pay_salary = obj.optDouble("value");
					showTotalSalary(pay_salary);
				}
				// The list holds every entry, and grid positions index into it.
				priceList = JSONUtil.arrayToList(price);
				priceNum = data.optJSONArray("priceNum");
				priceRate = data.optJSONArray("priceRate");
				mAdapter.setJSOnArray(priceNum, priceRate);
				mAdapter.setData(priceList);
				mAdapter.notifyDataSetChanged();
			}
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogUtil.d(TAG, "onItemClick==position is "+position);
		mAdapter.setSelection(position);
		mAdapter.notifyDataSetChanged();
		// A position equal to priceList.size() is a cell past the price entries, so it changes no
		// totals. Clearing the adapter's count lets quick_pay use the tapped entry instead.
		if(priceList != null && position != priceList.size()){
			mAdapter.setItemAmount(0);
			JSONObject obj = priceList.get(position);
			pay_salary = obj.optDouble("value");
			itemAmount = obj.optInt("key");
			showTotalSalary(pay_salary);
		}
	}
	
	private void showTotalSalary(double total_price){
		// Shows the price with two decimals followed by the yuan sign.
		total_salary_text.setText(new StringBuilder(String.valueOf(DecimalUtil.getTwoPintNum(total_price))).append("元").toString());
	}
}
