/*
 * Lets the user choose a push city and a purchase period for priority order grabbing, then
 * forwards the price to payment. Period options are fetched uncached with option_list(2), and one
 * checkbox row is built for each, with the first preselected. The city defaults to 北京 and is
 * replaced on each resume by UserData.push_city when that is set. The shown price is the period's
 * salary, tripled for 全国. The activity registers itself in ActivityRecord.prioOrderList.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.constants.ActivityRecord;
import com.db.UserData;
import com.net.service.OrdersJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.view.MyAsyncTask;
import com.utils.IntentUtil;
import com.utils.StringUtil;
import com.utils.ToastUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 优先抢单选择购买时段
 * 
 */
public class PriOrderChooseDayActivity extends BaseActivity implements
		View.OnClickListener {

	private String city;
	private TextView push_city_text;
	private LinearLayout time_group;
	// 全局引用
	private OrdersJsonService mOrdersService;
	private JSONArray dayNumArray;
	/**
	 * Maps each option's id to its checkbox; if two options share an id, only the later checkbox
	 * stays in the map.
	 */
	private HashMap<Integer, CheckBox> selectCheckBoxMaps;
	private double salary;
	private double totalSalary;
	private TextView pay_salary_text;
	private String dayNum;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		ActivityRecord.prioOrderList.add(mActivity);
		mOrdersService = new OrdersJsonService(mActivity);
		initParams();
		initView();
		loadData();
	}

	private void initParams() {
		this.city = "北京";
		// A salary of 0 blocks go_to_pay until the options have loaded and one is selected.
		salary = 0;
	}

	private void initView() {
		mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
		mHeadView.setCentreTextView("优先抢单");
		mHeadView.hideRightBtn();

		push_city_text = (TextView) findViewById(R.id.push_city_text);
		findViewById(R.id.push_city_rl).setOnClickListener(this);
		pay_salary_text = (TextView) findViewById(R.id.pay_salary_text);
		findViewById(R.id.pay_text).setOnClickListener(this);
		time_group = (LinearLayout) findViewById(R.id.time_group);
	}

	@Override
	protected void loadData() {
		super.loadData();
		new AsyLoaddata(mActivity, "").execute();
	}

	private class AsyLoaddata extends MyAsyncTask {

		protected AsyLoaddata(Context context, String message) {
			super(context, message);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Caching is switched off before the request so the prices are always fetched fresh.
			mOrdersService.setNeedCach(false);
			return mOrdersService.option_list(2);
		}

		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result == null)
				return;
			JSONObject json = (JSONObject) result;
			JSONObject day_json = json.optJSONObject("dayNum");
			if (day_json != null) {
				dayNumArray = day_json.optJSONArray("list");
				add_day_num();
			}

		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftImg:
			finish();
			break;
		case R.id.push_city_rl:
			Bundle bundle = new Bundle();
			bundle.putString("cur_city_name", city);
			bundle.putInt("chooseCityTodo", 3);
			IntentUtil.activityForward(mActivity, ChooseCityActivity.class,
					bundle, false);
			break;
		case R.id.pay_text:
			go_to_pay();
			break;
		}
	}

	private void go_to_pay() {
		if (!StringUtil.checkStr(city)) {
			ToastUtil.showToast(mActivity, 0, "请选择要推送的城市", true);
			return;
		}
		// Any option whose salary is 0 or below is also refused here.
		if (salary <= 0) {
			ToastUtil.showToast(mActivity, 0, "请选择购买时段", true);
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("city_name", city);
		bundle.putString("dayNum", dayNum);
		bundle.putInt("pay_use", 2);
		// The amount goes out in hundredths, rounded to the nearest: 30.5 becomes 3050.
		bundle.putInt("pay_salary", (int) Math.round(totalSalary*100));
		IntentUtil.activityForward(mActivity, PayDetailActivity.class, bundle,
				false);
	}

	/*
	 * 添加天数 , 实时刷新
	 */
	public void add_day_num() {
		if (dayNumArray == null)
			return;
		if (dayNumArray.length() <= 0)
			return;
		// A fresh map and an emptied group keep a rebuild from leaving duplicate rows or stale
		// checkboxes.
		selectCheckBoxMaps = new HashMap<Integer, CheckBox>();
		time_group.removeAllViews();
		for (int i = 0; i < dayNumArray.length(); i++) {
			JSONObject json = dayNumArray.optJSONObject(i);
			final int id = json.optInt("id");
			final String label = json.optString("label");
			final String value = json.optString("value");
			final double daySalary = json.optDouble("salary");
			View view = mInflater.inflate(R.layout.buy_time_view, null);
			View line_img = view.findViewById(R.id.line_img);
			TextView name_text = (TextView) view.findViewById(R.id.name_text);
			CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox);
			// The first row becomes the current selection, so a price shows without any tap.
			if (i == 0) {
				salary = daySalary;
				dayNum = value;
				checkbox.setChecked(true);
			} else {
				checkbox.setChecked(false);
			}
			selectCheckBoxMaps.put(id, checkbox);
			// The last row hides its divider line.
			if (i == dayNumArray.length() - 1) {
				line_img.setVisibility(View.GONE);
			}
			name_text.setText("" + label);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener captures this row's own values, so each tap sets the salary and
					// dayNum of the row tapped.
					salary = daySalary;
					dayNum = value;
					showPaySalary();
					changeCheckBoxState(id);
				}
			});
			time_group.addView(view);
		}

		showPaySalary();
	}

	/**
	 * 显示实付金额
	 */
	private void showPaySalary() {
		// Recomputed on each selection or city change: salary 10 gives "10.0元", or "30.0元" when
		// the city is 全国, since a double is printed with its decimal.
		totalSalary = salary;
		if ("全国".equals(city)) {
			totalSalary = salary * 3;
		}
		pay_salary_text.setText(totalSalary + "元");
	}

	/**
	 * 设置选中
	 * 
	 * @param cur_id
	 */
	protected void changeCheckBoxState(int cur_id) {
		Iterator<Map.Entry<Integer, CheckBox>> iter = selectCheckBoxMaps.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, CheckBox> entry = iter.next();
			int key = entry.getKey();
			CheckBox checkBox = entry.getValue();
			// Only the checkbox whose id matches is checked; all others are cleared.
			boolean flag = cur_id == key;
			checkBox.setChecked(flag);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// This also runs on the first resume, before the options load, when salary is still 0 and
		// the price shows "0.0元".
		if (StringUtil.checkStr(UserData.push_city)) {
			city = UserData.push_city;
			push_city_text.setText("" + city);
			showPaySalary();
		}
	}

	@Override
	protected int setContentView() {
		return R.layout.pri_order_choose_day;
	}
}
