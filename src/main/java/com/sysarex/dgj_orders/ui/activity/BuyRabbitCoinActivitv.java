/*
 * Screen for buying rabbit coins: it hides its body, fetches the price options in the background,
 * then fills a grid with them and shows the price and discount of the current choice. The fourth
 * price is preselected when at least four are returned. A grid tap replaces the stored amount and
 * price, but a positive amount held by the adapter takes over at checkout. The pay button passes
 * the amount and the price in fen to the payment screen, and the header's right text opens the
 * trade records with record type 2.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.utils.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuyRabbitCoinActivitv extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "BuyOrderTicketsActivitv";
	private OrdersJsonService mOrdersService;
	
	private View body;
	private OrderTicketsAdapter mAdapter;
	private int screenW;
	private TextView total_salary_text;
	private TextView percent_salary_text;
	private MyGridView gridView;
	
	/**
	 * Coin amount and sale price of the current choice, set by the preselection, by a grid tap, or
	 * at checkout from the adapter.
	 */
	private int itemAmount;
	private double pay_salary;
	
	/**
	 * Price entries from the response in grid order; while this is null, a grid tap only moves the
	 * adapter's selection.
	 */
	private ArrayList<JSONObject> priceList;
	private JSONArray priceNum;
	private JSONArray priceRate;
	private ImageView ad_img;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		mOrdersService = new OrdersJsonService(mActivity);
		screenW = ScreenUtil.getWidth(mActivity);
		initView();
		loadData();
	}
	
	private void initView() {
		mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
		mHeadView.setCentreTextView("购买兔币");
		mHeadView.setRightTextView("购买记录", this);
		
		body = findViewById(R.id.body);
		body.setVisibility(View.INVISIBLE);
		gridView = (MyGridView) findViewById(R.id.gridView);
		total_salary_text = (TextView) findViewById(R.id.total_salary_text);
		percent_salary_text = (TextView) findViewById(R.id.percent_salary_text);
		findViewById(R.id.quick_pay_text).setOnClickListener(this);
		gridView.setAdapter(mAdapter = new OrderTicketsAdapter(mActivity));
		mAdapter.setTextView(total_salary_text, percent_salary_text);
		gridView.setOnItemClickListener(this);
		
		ad_img = (ImageView) findViewById(R.id.ad_img);
		// Banner height keeps a 750:127 ratio to the screen width: for 1080 px, 127*1080/750 gives
		// 182 by integer division.
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(screenW, 127*screenW/750);
		ad_img.setLayoutParams(lParams);
		ad_img.setBackgroundResource(R.drawable.order_ticket_ad);
	}

	@Override
	protected void loadData() {
		super.loadData();
		new AsyLoadData(mActivity, null).execute();
	}
	
	private class AsyLoadData extends MyAsyncTask {

		protected AsyLoadData(Context context, String message) {
			super(context, message);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return mOrdersService.user2_buyCoin();
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			LogUtil.d(TAG, "AsyLoadData==result is " + result);
			// A failed load leaves the body invisible and the grid empty.
			if (result == null) {
				return;
			}
			
			body.setVisibility(View.VISIBLE);
			
			JSONObject jObject = (JSONObject) result;
			int isFirstBuy = jObject.optInt("isFirstBuy");
			
			String bannerUrl = jObject.optString("bannerUrl");
			mImgLoad.loadImg(ad_img, bannerUrl, 0);
			
			// 默认选中第四个价格
			JSONArray priceArray = jObject.optJSONArray("price");
			// Runs only with at least four entries; otherwise nothing is preselected and
			// itemAmount and pay_salary stay 0 until a tap.
			if (priceArray != null && priceArray.length() > 3) {
				JSONObject optJSONObject = priceArray.optJSONObject(3);
				itemAmount = optJSONObject.optInt("key");
				pay_salary = optJSONObject.optDouble("value");
				double discountPrice = optJSONObject.optDouble("discountPrice");
				showTotalSalary(discountPrice);
			}
			priceList = JSONUtil.arrayToList(priceArray);
			priceNum = jObject.optJSONArray("priceNum");
			priceRate = jObject.optJSONArray("priceRate");
			
			// All adapter inputs are set before the single notifyDataSetChanged that redraws the
			// grid.
			mAdapter.setJSOnArray(priceNum, priceRate);
			mAdapter.setIsFirstBuy(isFirstBuy);
			mAdapter.setData(priceList);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftImg:
			finish();
			break;
		case R.id.quick_pay_text:
			quick_pay();
			break;
		case R.id.rightText:
			Bundle bundle = new Bundle();
			bundle.putInt("rabbit_record_type", 2);
			IntentUtil.activityForward(mActivity, TradeRecordActivity.class, bundle, false);
			break;
		default:
			break;
		}
	}
	
	private void quick_pay() {
		if (mAdapter == null) {
			return;
		}
		
		// A positive adapter amount overrides the stored choice and brings the adapter's total as
		// the price; zero keeps the last preset or tapped price.
		int itemAmount2 = mAdapter.getItemAmount();
		if (itemAmount2 > 0) {
			itemAmount = itemAmount2;
			pay_salary = mAdapter.getTotalPrice();
		}
		
		Bundle bundle = new Bundle();
		bundle.putInt("itemAmount", itemAmount);
		// Rounding before the cast avoids truncation: 0.29 * 100 is 28.999999999999996, which
		// rounds to 29 fen instead of cutting to 28.
		bundle.putInt("pay_salary", (int) Math.round(pay_salary * 100));// 支付金额，单位：分
		IntentUtil.activityForward(mActivity, PayDetailActivity.class, bundle, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogUtil.d(TAG, "onItemClick==position is "+position);
		// The highlight moves even before prices have loaded.
		mAdapter.setSelection(position);
		mAdapter.notifyDataSetChanged();
		if (priceList == null) {
			return ;
		}
		// A tap at the index equal to the list size lies past the price entries, so the stored
		// amount and price are kept and only the adapter's selection records it.
		if (position == priceList.size()) {
			return;
		}
		// Clearing the adapter amount makes quick_pay use this preset's key and value.
		mAdapter.setItemAmount(0);
		JSONObject jObject = priceList.get(position);
		pay_salary = jObject.optDouble("value");
		itemAmount = jObject.optInt("key");
		double discountPrice = jObject.optDouble("discountPrice");
		LogUtil.d(TAG, "onItemClick==pay_salary is " + pay_salary + ",itemAmount is " + itemAmount + ",obj is " + jObject);
		showTotalSalary(discountPrice);
	}
	
	private void showTotalSalary(double discountPrice) {
		// optDouble gives NaN for a missing discount and NaN > 0 is false, so the label then shows
		// 0; a price that formats to an unusable string shows 0.0.
		String onePintNum = DecimalUtil.getOnePintNum(pay_salary);
		total_salary_text.setText("售价￥"+(!StringUtil.checkStr(onePintNum) ? "0.0" : onePintNum));
		percent_salary_text.setText("优惠￥"+(discountPrice > 0 ? discountPrice : 0));
	}

	@Override
	protected int setContentView() {
		return R.layout.buy_order_tickets;
	}
	
}
