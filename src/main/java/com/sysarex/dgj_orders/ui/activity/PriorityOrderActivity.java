/*
 * Shows and manages the priority order grabbing setup: a background task loads option lists and
 * the current push settings, binds them into the views, and then sets which controls are visible,
 * clickable or editable from the server flags isFirst and isApply. All pickers share one popup,
 * which reports each choice through onResult; choosing a purchase period there also reprices the
 * order. First-time buyers go to PayDetailActivity with the gathered settings, while returning
 * users edit amounts and terms in place and save them through a second background task. A city
 * chosen on another screen comes back through UserData.push_city, which onResume reads.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.constants.GlobalFlag;
import com.db.UserData;
import com.net.service.OrdersJsonService;
import com.net.service.UserJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.view.MyAsyncTask;
import com.ui.view.PopuApplyLoan;
import com.utils.EdittextUtil;
import com.utils.IntentUtil;
import com.utils.LogUtil;
import com.utils.StringUtil;
import com.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 优先抢单
 */
public class PriorityOrderActivity extends BaseActivity implements
		View.OnClickListener, PopuApplyLoan.ResultListener {

	/**
	 * Type codes passed to the popup with each array and handed back in onResult to tell which
	 * picker answered, so the three values must stay distinct.
	 */
	private static final int isOpen_type = 3;
	private static final int wokingIdentity_type = 2;
	private static final int buy_days_type = 1;

	private static final String TAG = "PriorityOrderActivity";

	private View body;
	private View push_city_rl;
	private TextView push_city_text;
	private View purchase_days_rl;
	private TextView purchase_days_text;
	private View choose_buyday_img;// 选择购买时段图标
	private TextView purchase_text;
	private TextView pay_text;
	private TextView pay_tips_text;// 支付提示文字
	private View pay_salary_ll;
	private TextView pay_salary_text;
	private View banner_rl;
	private ImageView banner_img;
	private TextView banner_text1;
	private TextView banner_text2;
	private View user_type_rl;
	private TextView user_type_text;
	private EditText min_salary_edit;
	private EditText max_salary_edit;

	private EditText min_term_edit;
	private EditText max_term_edit;
	private View mobile_rl;
	private TextView mobile_text;
	private View modify_ll;
	private TextView modify_text;

	private OrdersJsonService mOrdersService;
	private UserJsonService mUserService;
	/**
	 * Written by AsyLoaddata on its background thread and read in its onPostExecute, so it is only
	 * valid once that task has finished.
	 */
	private JSONObject options;
	private JSONArray isOpenArray;
	private JSONArray wokingIdentityArray;
	private JSONArray dayNumArray;

	/**
	 * Server flag that gates the pay and purchase buttons, both in how they are drawn and again
	 * inside onClick.
	 */
	private boolean isApply;
	/**
	 * Server flag that chooses between first-purchase mode (city, period and pay controls active)
	 * and modify mode (edit button, pay controls hidden).
	 */
	private boolean isFirst;
	private String city;
	/**
	 * Price of the chosen period, looked up in dayNumArray; it stays 0 until a period is picked,
	 * and go_to_pay treats 0 or less as no period chosen.
	 */
	private double salary;
	/**
	 * Amount actually charged, derived from salary by showPaySalary.
	 */
	private double totalSalary;
	/**
	 * Makes the next onResume reload; it is set in onInit and after a successful payment, and
	 * cleared once the load starts.
	 */
	private boolean isLoaddata;
	private String wokingIdentity_lable;
	private String wokingIdentity_value;
	private String isOpen_lable;
	private String isOpen_value;
	private String dayNum;
	private String minAmount;
	private String maxAmount;
	private String minTerm;
	private String maxTerm;
	/**
	 * The onClick toggle compares the label against the literal 修改, so modify_str and that literal
	 * must match.
	 */
	private static final String save_str = "保存";
	private static final String modify_str = "修改";
	private PopuApplyLoan mPopuApplyLoan;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		// Ensures the first onResume after creation calls loadData.
		isLoaddata = true;
		this.mOrdersService = new OrdersJsonService(mActivity);
		this.mUserService = new UserJsonService(mActivity);
		initView();
	}

	private void initView() {
		mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
		mHeadView.setCentreTextView("优先抢单");
		mHeadView.hideRightBtn();

		body = findViewById(R.id.body);
		push_city_rl = findViewById(R.id.push_city_rl);
		push_city_rl.setOnClickListener(this);
		// The city and period rows start locked; showPayState unlocks them only in first-purchase
		// mode.
		push_city_rl.setClickable(false);
		purchase_days_rl = findViewById(R.id.purchase_days_rl);
		purchase_days_rl.setOnClickListener(this);
		purchase_days_rl.setClickable(false);
		user_type_rl = findViewById(R.id.user_type_rl);
		user_type_rl.setOnClickListener(this);
		mobile_rl = findViewById(R.id.mobile_rl);
		mobile_rl.setOnClickListener(this);

		pay_salary_ll = findViewById(R.id.pay_salary_ll);// 购买金额
		banner_rl = findViewById(R.id.banner_rl);// 开通状态横幅
		banner_img = (ImageView) findViewById(R.id.banner_img);// 横幅图标
		banner_text1 = (TextView) findViewById(R.id.banner_text1);
		banner_text2 = (TextView) findViewById(R.id.banner_text2);

		choose_buyday_img = findViewById(R.id.choose_buyday_img);// 选择购买时段

		modify_ll = findViewById(R.id.modify_ll);// 修改容器
		// Hidden until showModifyPushset decides the mode from the loaded data.
		modify_ll.setVisibility(View.GONE);
		modify_ll.setOnClickListener(this);
		modify_text = (TextView) findViewById(R.id.modify_text);// 修改文本框和背景

		purchase_text = (TextView) findViewById(R.id.purchase_text);// 选择购买时段和背景
		purchase_text.setVisibility(View.GONE);
		purchase_text.setOnClickListener(this);

		push_city_text = (TextView) findViewById(R.id.push_city_text);// 推送城市
		purchase_days_text = (TextView) findViewById(R.id.purchase_days_text);// 购买时长
		user_type_text = (TextView) findViewById(R.id.user_type_text);// 用户类型
		min_salary_edit = (EditText) findViewById(R.id.min_salary_edit);// 最低提现
		max_salary_edit = (EditText) findViewById(R.id.max_salary_edit);// 最高提现

		min_term_edit = (EditText) findViewById(R.id.min_term_edit);// 最低期限
		max_term_edit = (EditText) findViewById(R.id.max_term_edit);// 最高期限

		mobile_text = (TextView) findViewById(R.id.mobile_text);// 手机认证
		pay_salary_text = (TextView) findViewById(R.id.pay_salary_text);// 支付金额
		pay_text = (TextView) findViewById(R.id.pay_text);
		pay_text.setOnClickListener(this);
		pay_tips_text = (TextView) findViewById(R.id.pay_tips_text);// 支付提示
	}

	/**
	 * The banner shows the opened state only when both the city and the period label are
	 * non-empty; the purchase_text visibility set here is overwritten by showFirstBuy, which
	 * binviewData calls afterwards.
	 */
	private void showBannerView(String dayNum_salary) {
		if (StringUtil.checkStr(city) && StringUtil.checkStr(dayNum_salary)) {
			banner_rl.setBackgroundColor(Color.parseColor("#f49b33"));
			banner_img.setBackgroundResource(R.drawable.prio_order_have_buy);
			banner_text1.setText("您已经开通优先抢单，可以提前30分钟抢单");
			purchase_text.setVisibility(View.VISIBLE);
		} else {
			banner_rl.setBackgroundColor(Color.parseColor("#22a6ff"));
			banner_img.setBackgroundResource(R.drawable.prio_order_not_buy);
			banner_text1.setText("您尚未开通优先抢单，开通可提前30分钟抢单");
			purchase_text.setVisibility(View.GONE);
		}
	}

	@Override
	protected int setContentView() {
		return R.layout.priority_order;
	}

	@Override
	protected void loadData() {
		super.loadData();
		// The body stays hidden until AsyLoaddata's onPostExecute shows it, which happens even
		// when the detail request returns null.
		body.setVisibility(View.INVISIBLE);
		new AsyLoaddata(this.mActivity, "").execute();
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.leftImg:
			finish();
			break;
		case R.id.push_city_rl:
			bundle.putString("cur_city_name", city);
			bundle.putInt("chooseCityTodo", 3);
			IntentUtil.activityForward(this.mActivity, ChooseCityActivity.class, bundle, false);
			break;
		case R.id.purchase_days_rl:
			PopuApplyLoan(dayNumArray, buy_days_type);
			break;
		case R.id.purchase_text:
			if (isApply) {
				bundle.putString("cur_city_name", city);
				IntentUtil.activityForward(this.mActivity, PriOrderChooseDayActivity.class, null, false);
			}
			break;
		case R.id.user_type_rl:
			PopuApplyLoan(wokingIdentityArray, wokingIdentity_type);
			break;
		case R.id.mobile_rl:
			PopuApplyLoan(isOpenArray, isOpen_type);
			break;
		case R.id.pay_text:
			if (isApply) {
				go_to_pay();
			}
			break;

		case R.id.modify_ll:// 修改||保存，推送设置
			// Acts as a two-state button: on 修改 it switches the label to 保存 and unlocks the
			// fields, and otherwise it saves. The label returns to 修改 only after a successful
			// save.
			if ("修改".equals(modify_text.getText().toString())) {
				modify_text.setText(save_str);
				modify_text.setTextColor(mActivity.getResources().getColor(
						R.color.orange_red_text));
				showModifyState(true);
			} else {
				save_push_set();
			}
			break;
		}
	}

	/**
	 * Creates the popup lazily and reuses it, calling setData before every show so the list and
	 * type code always match the row that was tapped.
	 */
	private void PopuApplyLoan(JSONArray arry_data, int type) {
		LogUtil.d(TAG, "PopuApplyLoan==type is " + type + ",array is "
				+ arry_data);
		if (null == mPopuApplyLoan) {
			mPopuApplyLoan = new PopuApplyLoan(this.mActivity, false);
		}
		mPopuApplyLoan.setData(arry_data, type);
		mPopuApplyLoan.setResultListener(this);
		mPopuApplyLoan.showPopupWindow(body);
	}

	private void save_push_set() {
		// The field values are copied into fields before the task starts because doInBackground
		// reads them; isOpen_value and wokingIdentity_value come from binviewData or onResult.
		minAmount = min_salary_edit.getText().toString();
		maxAmount = max_salary_edit.getText().toString();
		minTerm = min_term_edit.getText().toString();
		maxTerm = max_term_edit.getText().toString();
		new AsySavePushSet(mActivity, "").execute();
	}

	private class AsySavePushSet extends MyAsyncTask {

		protected AsySavePushSet(Context context, String message) {
			super(context, message);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return mUserService.qdPushSet_Add(minAmount, maxAmount, minTerm,
					maxTerm, isOpen_value, wokingIdentity_value);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// On a null result no toast appears and the screen stays in save mode, so the user can
			// try again.
			if (null == result) {
				return;
			}
			// This cast assumes qdPushSet_Add returns a Boolean whenever the result is not null.
			boolean isSaveSuccess = (Boolean) result;
			String toast = "推送设置保存失败";
			if (isSaveSuccess) {
				toast = "推送设置保存成功";
				showModifyState(false);
				modify_text.setText(modify_str);
				modify_text.setTextColor(Color.parseColor("#cccccc"));
			}
			ToastUtil.showToast(mActivity, 0, toast, true);

		}
	};

	private class AsyLoaddata extends MyAsyncTask {

		protected AsyLoaddata(Context context, String message) {
			super(context, message);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Both requests run one after the other on the same background thread, so the option
			// arrays are ready before binviewData runs.
			options = mOrdersService.option_list(2);// 选项列表
			return mOrdersService.qdPushSet_detail();
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			body.setVisibility(View.VISIBLE);
			// Each array is replaced only when its key is present, so a partial options response
			// keeps the arrays from an earlier load.
			if (null != options) {
				JSONObject isOpen_Obj = options.optJSONObject("isOpen");
				if (null != isOpen_Obj) {
					isOpenArray = isOpen_Obj.optJSONArray("list");
				}
				JSONObject wokingIdentity_Obj = options.optJSONObject("wokingIdentity");
				if (null != wokingIdentity_Obj) {
					wokingIdentityArray = wokingIdentity_Obj.optJSONArray("list");
				}
				JSONObject dayNum_Obj = options.optJSONObject("dayNum");
				if (null != dayNum_Obj) {
					dayNumArray = dayNum_Obj.optJSONArray("list");
				}
			}

			// When the detail is missing, the views keep their earlier values and the mode
			// controls are not recomputed.
			if (null == result) {
				return;
			}
			JSONObject data = (JSONObject) result;
			binviewData(data);
		}
	};

	/**
	 * Fields are overwritten even with the empty strings optString returns for missing keys, but
	 * views are only updated for non-empty values. The show* calls at the end must run in this
	 * order, because showFirstBuy overrides the purchase_text visibility set by showBannerView.
	 */
	public void binviewData(JSONObject data) {
		isApply = data.optBoolean("isApply");
		isFirst = data.optBoolean("isFirst");
		city = data.optString("city");// 已推送的城市
		wokingIdentity_lable = data.optString("wokingIdentity_lable");
		wokingIdentity_value = data.optString("wokingIdentity_value");

		String dayNum_lable = data.optString("dayNum_lable");
		dayNum = data.optString("dayNum_value");
		minAmount = data.optString("minAmount");
		maxAmount = data.optString("maxAmount");
		minTerm = data.optString("minTerm");
		maxTerm = data.optString("maxTerm");

		isOpen_lable = data.optString("isOpen_lable");
		isOpen_value = data.optString("isOpen_value");

		if (StringUtil.checkStr(city)) {
			push_city_text.setText("" + city);
		}
		if (StringUtil.checkStr(dayNum_lable)) {
			purchase_days_text.setText("" + dayNum_lable);
		}
		if (StringUtil.checkStr(wokingIdentity_lable)) {
			user_type_text.setText("" + wokingIdentity_lable);
		}
		if (StringUtil.checkStr(minAmount)) {
			min_salary_edit.setText("" + minAmount);
		}
		if (StringUtil.checkStr(maxAmount)) {
			max_salary_edit.setText("" + maxAmount);
		}
		if (StringUtil.checkStr(minTerm)) {
			min_term_edit.setText("" + minTerm);
		}
		if (StringUtil.checkStr(maxTerm)) {
			max_term_edit.setText("" + maxTerm);
		}
		// Resetting to the prompt first means a missing isOpen label shows 请选择 rather than a stale
		// label.
		mobile_text.setText("请选择");
		if (StringUtil.checkStr(isOpen_lable)) {
			mobile_text.setText("" + isOpen_lable);
		}
		showBannerView(dayNum_lable);// 提示
		showPayState();// 统一支付按钮
		showFirstBuy();
		showModifyPushset();
	}

	private void showModifyPushset() {
		// In first-purchase mode the fields are editable directly and there is no edit button;
		// otherwise they stay locked until 修改 is tapped.
		if (isFirst) {// true表示第一次申请，能够选择时间段，无修改之类，false表示非第一次申请，不能选择时间段，能修改值
			modify_ll.setVisibility(View.GONE);
			showModifyState(true);
		} else {
			modify_ll.setVisibility(View.VISIBLE);
			showModifyState(false);
			modify_text.setText(modify_str);
			modify_text.setTextColor(Color.parseColor("#cccccc"));
		}
	}

	private void showFirstBuy() {// true表示第一次申请，能够选择时间段，无修改之类，false表示非第一次申请，不能选择时间段，能修改值
		if (isFirst) {
			purchase_text.setVisibility(View.GONE);
			choose_buyday_img.setVisibility(View.VISIBLE);
		} else {
			purchase_text.setVisibility(View.VISIBLE);
			choose_buyday_img.setVisibility(View.GONE);
			// Modify mode only: the purchase button takes clicks and looks active only when
			// isApply is true.
			purchase_text.setClickable(isApply);
			if (isApply) {
				purchase_text.setBackgroundResource(R.drawable.corner_orange_red_line_white_bg);
				purchase_text.setTextColor(Color.parseColor("#f14e4f"));
			} else {
				purchase_text.setBackgroundResource(R.drawable.corner_gray_line_white_bg);
				purchase_text.setTextColor(Color.parseColor("#e0dfde"));
			}
		}
	}

	private void showPayState() {// true表示第一次申请，能够选择时间段，无修改之类，false表示非第一次申请，不能选择时间段，能修改值
		if (isFirst) {
			// Only first-purchase mode lets the user pick the city and period and see the price
			// and pay button.
			purchase_days_rl.setClickable(true);
			push_city_rl.setClickable(true);
			pay_salary_ll.setVisibility(View.VISIBLE);
			pay_text.setVisibility(View.VISIBLE);
			pay_tips_text.setVisibility(View.VISIBLE);
			if (isApply) {
				pay_text.setBackgroundResource(R.drawable.corner_orange_red_bg);
				pay_text.setText("去支付");
			} else {
				pay_text.setBackgroundResource(R.drawable.corner_gray_bg);
				pay_text.setText("每月1日、11日、21日 8:00-12:00开放购买");
			}
		} else {
			purchase_days_rl.setClickable(false);
			push_city_rl.setClickable(false);
			pay_salary_ll.setVisibility(View.GONE);
			pay_text.setVisibility(View.GONE);
			pay_tips_text.setVisibility(View.GONE);
		}
	}

	/**
	 * Checks the city first and then the price, and shows a toast for the first one missing.
	 * Example: city 全国 and a period priced 10.0 give a totalSalary of 30.0, passed as 3000 cents;
	 * the int cast drops any fraction of a cent.
	 */
	private void go_to_pay() {
		String toast = null;
		if (!StringUtil.checkStr(city)) {
			toast = "请选择要推送的城市";
		} else if (salary <= 0) {
			toast = "请选择购买时段";
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("city_name", city);
			bundle.putString("dayNum", dayNum);
			bundle.putInt("pay_use", 2);// 支付用途，2优先抢单
			bundle.putInt("pay_salary", (int) (totalSalary * 100.0));// 支付金额，单位：分
			// The pay button is only visible in first-purchase mode, so this flag matches the
			// state it is sent from.
			bundle.putBoolean("isFirst", true);

			bundle.putString("minAmount", minAmount);// 最小借款总金额
			bundle.putString("maxAmount", maxAmount);// 最大借款总金额
			bundle.putString("minTerm", minTerm);// 最小借款期限
			bundle.putString("maxTerm", maxTerm);// 最大借款期限
			bundle.putString("isOpen", isOpen_value);// 是否开启手机认证
			bundle.putString("wokingIdentity", wokingIdentity_value);// 工作身份值
			IntentUtil.activityForward(PriorityOrderActivity.this.mActivity, PayDetailActivity.class, bundle, false);
			return;
		}
		ToastUtil.showToast(mActivity, 0, toast, true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The global flag is not cleared here, so every resume reloads while it stays set.
		if (GlobalFlag.isPaySuccess) {// 支付成功后，回来刷新
			isLoaddata = true;
		}
		if (isLoaddata) {
			loadData();
			isLoaddata = false;
		}
		// Because isLoaddata was cleared just above, this block runs on every resume, including
		// the one that has just started a reload.
		if (!isLoaddata) {
			if (StringUtil.checkStr(UserData.push_city)) {// 选择城市后，回来刷新
				city = UserData.push_city;
				push_city_text.setText("" + city);
				// The price is recomputed because the total depends on the city.
				showPaySalary();
				// Clearing the shared value stops the same choice from being applied again on a
				// later resume.
				UserData.push_city = null;
			}
		}

	}

	@Override
	public void onResult(int type, String name, int value) {
		if (type == buy_days_type) {
			// The int value is stored as a string so getSalary can compare it with the string
			// value fields in dayNumArray.
			dayNum = "" + value;
			purchase_days_text.setText("" + name);
			salary = getSalary("" + value);
			showPaySalary();
		} else if (type == wokingIdentity_type) {
			wokingIdentity_value = "" + value;
			user_type_text.setText("" + name);
		} else if (type == isOpen_type) {
			mobile_text.setText("" + name);
			isOpen_value = "" + value;
		}
	}

	/**
	 * Scans the period list for the entry whose value matches and returns its salary; with an
	 * empty list the result stays 0.0.
	 */
	private double getSalary(String cur_dayNum) {
		double salary = 0.0;
		for (int i = 0; i < dayNumArray.length(); i++) {
			JSONObject jsonObject = dayNumArray.optJSONObject(i);
			String dayNum = jsonObject.optString("value");
			salary = jsonObject.optDouble("salary");
			if (dayNum.equals(cur_dayNum)) {
				break;
			}
		}
		return salary;
	}

	private void showPaySalary() {
		// Example: a salary of 10.0 shows 10.0元, and with the city 全国 the total is tripled to
		// 30.0元.
		totalSalary = salary;
		if ("全国".equals(city)) {
			totalSalary = salary * 3;
		}
		pay_salary_text.setText(totalSalary + "元");
	}

	/**
	 * Locks or unlocks the four amount and term fields and the two picker rows; the city and
	 * period rows are handled separately in showPayState.
	 */
	private void showModifyState(boolean enable) {
		EdittextUtil.setEditTextEditable(max_term_edit, enable);
		EdittextUtil.setEditTextEditable(max_salary_edit, enable);
		EdittextUtil.setEditTextEditable(min_term_edit, enable);
		EdittextUtil.setEditTextEditable(min_salary_edit, enable);
		user_type_rl.setClickable(enable);
		mobile_rl.setClickable(enable);
	}
}
