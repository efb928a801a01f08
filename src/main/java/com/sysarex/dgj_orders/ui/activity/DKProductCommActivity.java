/*
 * Builds a loan-product submission form, fills its choice lists from the server and sends the
 * entered product with AsyCommit. onInit finds the views and adds the first rate/term row, then
 * starts AsyLoadata. When AsyLoadata gets options back, it shows the body and turns each option
 * list into tappable tags. Each tag category keeps its state in a HashMap keyed by the tag's
 * position. Company type and loan type are single-choice and store a parsed int at once; the other
 * categories are multi-choice and are read at submit time through getMutiValue. Rate rows are
 * tracked in rate_way_value_map, their terms come back through onResult, and commit_product checks
 * every field in a fixed order before AsyCommit sends them.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.db.UserData;
import com.model.RateViewBean;
import com.model.ViewBean;
import com.net.service.OrdersJsonService;
import com.net.service.UserJsonService;
import com.norvitia.lib.tagview.widget.TagListView;
import com.sysarex.dgj_orders.R;
import com.ui.view.MyAsyncTask;
import com.ui.view.PopuList;
import com.utils.IntentUtil;
import com.utils.StringUtil;
import com.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中介公司产品添加
 *
 */
public class DKProductCommActivity extends BaseActivity implements
		View.OnClickListener,PopuList.ResultListener {
	private TextView commit_text;
	/**
	 * These hold the "list" array that option_list_data takes from each option category. One stays
	 * null when its category is missing from the response, and the matching add_*_view method then
	 * adds nothing.
	 */
	private JSONArray companyTypeArray, productTypeArray, rateTypeArray,
			productTermArray, repaymentTypeArray, guaranteeTypeArray,
			wokingIdentityArray, creditRecordArray, certificateArray;// 保存数据
	private TagListView company_type_taglistview, use_taglistview,
			hk_way_taglistview, diya_taglistview, woker_demand_taglistview,
			credit_taglistview, cailiao_taglistview;
	/**
	 * Each map is keyed by the tag's position in its source array, which is also the Integer
	 * stored as the tag's view tag. Each value holds the inflated view, the selection flag and the
	 * option's value string. A map stays null when its array is null or empty; getMutiValue then
	 * returns "" and submission stops at that category's prompt.
	 */
	private HashMap<Integer, ViewBean> cp_type_valueMap, dk_type_valueMap,
			hk_valueMap, dy_valueMap, wokingIdentity_valueMap, credit_valueMap,
			certificate_valueMap;
	/**
	 * These are filled by commit_product only after every check has passed, and AsyCommit reads
	 * them in the background.
	 */
	private String companyName, city, name, repaymentType, guaranteeType,
			wokingIdentity, creditRecord, rateString, certificates, content1;
	/**
	 * companyType, type and rateType start at -1 to mean nothing is chosen; commit_product rejects
	 * any of them that is still below 0.
	 */
	private int companyType = -1, type = -1, amountMin, amountMax, termMin, termMax,
			rateType = -1, ageMin, ageMax, workingAge, socialSecurityAge,
			housingFund, income, incomeCash, loanDay;
	private OrdersJsonService mOrdersService;
	private UserJsonService mUserService;
	/**
	 * body stays invisible until the options load and is also the anchor for the term popup. The
	 * visibility of warn_info_ll is the check that commit_product uses to allow or block
	 * submission.
	 */
	private View body, warn_info_ll;
	private EditText company_name_edit, product_name_edit, min_dk_edu_edit,
			max_dk_edu_edit, min_dk_term_edit, max_dk_term_edit, rate_edit,
			one_time_serve_edit, fk_time_edit, min_age_edit, max_age_edit,
			work_term_edit, society_edit, gongjijin_edit, income_card_edit,
			income_cash_edit, other_contents_edit;
	private TextView city_name_text;
	/**
	 * At most one of these two checkboxes is checked at a time, and rateType mirrors which one
	 * (see choose_rate_way).
	 */
	private CheckBox month_manage_fee_checkbox, month_rate_checkbox;
	private TextView month_manage_fee_text, month_rate_text, fee_change_text;
	private LinearLayout rate_add_group;
	private double onceFee;

	private PopuList mPopuList;

	/**
	 * The value passed as the first argument of qd_pd_add.
	 */
	private int product_id;
	// 利率和周期
	private HashMap<Integer, RateViewBean> rate_way_value_map = new HashMap<Integer, RateViewBean>();// 显示周期的值
	/**
	 * Holds the highest row key handed out so far. add_rate_way raises it before each use.
	 */
	private int rate_add_index = -1;// -1表示初始值

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		mOrdersService = new OrdersJsonService(mActivity);
		mUserService = new UserJsonService(mActivity);

		// The starting intent must carry extras, because getExtras() is dereferenced directly.
		// Bundle.getInt gives 0 when the "id" key is absent.
		product_id = getIntent().getExtras().getInt("id");

		// The views must be found before loadData, because AsyLoadata's onPostExecute writes into
		// them.
		initView();
		loadData();

		// The city starts as UserData.local_city. onResume can replace it with a city chosen on
		// the city screen.
		city = UserData.local_city;

		if (StringUtil.checkStr(city)) {
			city_name_text.setText(city);
		}
	}

	private void initView() {
		mHeadView.setLeftBtnBg(R.drawable.back_gray_down,this);
		mHeadView.setCentreTextView("提交产品");
		mHeadView.hideRightTextView();

		body = findViewById(R.id.body);
		// The form stays hidden until AsyLoadata gets a non-null options object, so a failed load
		// leaves the screen blank.
		body.setVisibility(View.INVISIBLE);

		warn_info_ll = findViewById(R.id.warn_info_ll);
		warn_info_ll.setVisibility(View.GONE);
		// Users with user_authFlag of zero or less see the warning, and commit_product refuses to
		// submit while it is visible.
		if (UserData.user_authFlag <= 0) {
			warn_info_ll.setVisibility(View.VISIBLE);
		}

		commit_text = (TextView) findViewById(R.id.commit_text);
		commit_text.setOnClickListener(this);

		company_type_taglistview = (TagListView) findViewById(R.id.company_type_taglistview);
		use_taglistview = (TagListView) findViewById(R.id.use_taglistview);
		hk_way_taglistview = (TagListView) findViewById(R.id.hk_way_taglistview);
		diya_taglistview = (TagListView) findViewById(R.id.diya_taglistview);
		woker_demand_taglistview = (TagListView) findViewById(R.id.woker_demand_taglistview);
		credit_taglistview = (TagListView) findViewById(R.id.credit_taglistview);
		cailiao_taglistview = (TagListView) findViewById(R.id.cailiao_taglistview);

		company_name_edit = (EditText) findViewById(R.id.company_name_edit);
		product_name_edit = (EditText) findViewById(R.id.product_name_edit);
		min_dk_edu_edit = (EditText) findViewById(R.id.min_dk_edu_edit);
		max_dk_edu_edit = (EditText) findViewById(R.id.max_dk_edu_edit);
		min_dk_term_edit = (EditText) findViewById(R.id.min_dk_term_edit);
		max_dk_term_edit = (EditText) findViewById(R.id.max_dk_term_edit);
		rate_edit = (EditText) findViewById(R.id.rate_edit);
		one_time_serve_edit = (EditText) findViewById(R.id.one_time_serve_edit);
		fk_time_edit = (EditText) findViewById(R.id.fk_time_edit);
		min_age_edit = (EditText) findViewById(R.id.min_age_edit);
		max_age_edit = (EditText) findViewById(R.id.max_age_edit);
		work_term_edit = (EditText) findViewById(R.id.work_term_edit);
		society_edit = (EditText) findViewById(R.id.society_edit);
		gongjijin_edit = (EditText) findViewById(R.id.gongjijin_edit);
		income_card_edit = (EditText) findViewById(R.id.income_card_edit);
		income_cash_edit = (EditText) findViewById(R.id.income_cash_edit);
		other_contents_edit = (EditText) findViewById(R.id.other_contents_edit);

		findViewById(R.id.choose_city_rl).setOnClickListener(this);
		city_name_text = (TextView) findViewById(R.id.city_name_text);

		findViewById(R.id.rate_way1_ll).setOnClickListener(this);
		findViewById(R.id.rate_way2_ll).setOnClickListener(this);
		month_manage_fee_checkbox = (CheckBox) findViewById(R.id.month_manage_fee_checkbox);
		month_rate_checkbox = (CheckBox) findViewById(R.id.month_rate_checkbox);
		month_manage_fee_text = (TextView) findViewById(R.id.month_manage_fee_text);
		month_rate_text = (TextView) findViewById(R.id.month_rate_text);
		fee_change_text = (TextView) findViewById(R.id.fee_change_text);

		rate_add_group = (LinearLayout) findViewById(R.id.rate_add_group);
		// Adds the first rate row. It gets index 0 and therefore the add icon instead of the
		// remove icon.
		add_rate_way();
	}

	@Override
	protected int setContentView() {
		return R.layout.dk_product_commit;
	}

	@Override
	protected void loadData() {
		super.loadData();
		new AsyLoadata(mActivity, "").execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_city_rl:
			choose_city();
			break;
		case R.id.rate_way1_ll:
			choose_rate_way(R.id.rate_way1_ll);
			break;
		case R.id.rate_way2_ll:
			choose_rate_way(R.id.rate_way2_ll);
			break;
		case R.id.commit_text:
			commit_product();
			break;
		case R.id.leftImg:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Appends one rate/term row. The counter is advanced first, so the new row's map key and the
	 * index captured by its listeners are the same number, and the row goes after the rows still
	 * present. The first row gets 0.
	 */
	private void add_rate_way() {
		rate_add_index++;

		View view = mInflater.inflate(R.layout.rate_way_item, null);
		RateViewBean rvb = new RateViewBean();
		rvb.view = view;
		rate_way_value_map.put(rate_add_index, rvb);

		ImageView rate_remove_img = (ImageView) view
				.findViewById(R.id.rate_remove_img);
		TextView view1 = (TextView) view.findViewById(R.id.choose_time_text);
		EditText text = (EditText) view.findViewById(R.id.rate_edit);
		View choose_fee = view.findViewById(R.id.choose_fee);

		// This icon choice matches the index test in MyChooseFeeListener. Tapping row 0's icon
		// appends a new row, and tapping any other row's icon removes that row.
		if (rate_add_index == 0) {
			rate_remove_img.setBackgroundResource(R.drawable.circle_orange_red_add);
		} else {
			rate_remove_img
					.setBackgroundResource(R.drawable.circle_orange_red_remove);
		}

		// The icon and the term area get separate listener instances, but both capture the same
		// row index, so both act on the same map entry.
		rate_remove_img.setOnClickListener(new MyChooseFeeListener(
				rate_add_index));
		choose_fee
				.setOnClickListener(new MyChooseFeeListener(rate_add_index));

		rate_add_group.addView(view);
	}

	/**
	 * Binds one rate row's index. A tap on choose_fee opens the term popup for that row, and a tap
	 * on the icon adds or removes a row as set in add_rate_way.
	 */
	private class MyChooseFeeListener implements View.OnClickListener {
		int cur_index = 0;

		MyChooseFeeListener(int cur_index) {
			this.cur_index = cur_index;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.choose_fee) {
				popuProductTerm(cur_index);
			} else if (id == R.id.rate_remove_img) {
				if (cur_index == 0) {
					add_rate_way();
				} else {
					remove_rate_way(cur_index);
				}
			}

		}

	}

	/**
	 * index is the number captured when the row was created and is the key in rate_way_value_map.
	 * The row's view is removed by reference, and rate_add_index is never lowered, so the next
	 * added row takes a key that is not in use.
	 */
	private void remove_rate_way(int index) {
		RateViewBean rvb = rate_way_value_map.remove(index);
		// The null check covers an index that is no longer in the map, so nothing is removed from
		// the layout.
		if (rvb != null) {
			rate_add_group.removeView(rvb.view);
		}

	}

	private void getRatewayValue() {

		for (int i = 0; i < rate_add_index; i++) {
			View v = rate_add_group.getChildAt(i);
			EditText text = (EditText) v.findViewById(R.id.rate_edit);
		}

	}

	/**
	 * First resets both labels to grey, clears rateType and restores the fee label, then toggles
	 * the tapped option and unchecks the other. Example: tapping way 1 while it is unchecked gives
	 * rateType 1; tapping it again leaves both unchecked and rateType -1. Tapping way 2 gives
	 * rateType 0 and changes the label to monthly interest.
	 */
	private void choose_rate_way(int id) {
		month_manage_fee_text.setTextColor(Color.parseColor("#CCCCCC"));
		month_rate_text.setTextColor(Color.parseColor("#CCCCCC"));
		rateType = -1;
		fee_change_text.setText("月管理费");
		if (id == R.id.rate_way1_ll) {
			month_rate_checkbox.setChecked(false);
			month_manage_fee_checkbox.setChecked(month_manage_fee_checkbox
					.isChecked() ? false : true);
			if (month_manage_fee_checkbox.isChecked()) {
				month_manage_fee_text.setTextColor(Color.parseColor("#333333"));
				rateType = 1;
			}
		} else if (id == R.id.rate_way2_ll) {
			month_manage_fee_checkbox.setChecked(false);
			month_rate_checkbox.setChecked(month_rate_checkbox.isChecked() ? false
					: true);
			if (month_rate_checkbox.isChecked()) {
				month_rate_text.setTextColor(Color.parseColor("#333333"));
				rateType = 0;
				fee_change_text.setText("月利息");
			}
		}

	}

	/**
	 * Opens ChooseCityActivity with chooseCityTodo 4 and the current city. The picked city is read
	 * back in onResume from UserData.choose_pd_commit_city.
	 */
	private void choose_city() {
		Bundle bundle = new Bundle();
		bundle.putInt("chooseCityTodo", 4);
		bundle.putString("choosed_city_name", city);
		IntentUtil.activityForward(mActivity, ChooseCityActivity.class, bundle,
				false);
	}

	/**
	 * 异步绑定数据到界面
	 *
	 */
	private class AsyLoadata extends MyAsyncTask {

		protected AsyLoadata(Context context, String title) {
			super(context, title);
		}

		protected Object doInBackground(Object... params) {
			// Asks for option group 5 with caching on first. Only if that returns null does it ask
			// again with caching off, and the service is left in that state.
			mOrdersService.setNeedCach(true);
			JSONObject options = mOrdersService.option_list(5);
			if (options == null) {
				mOrdersService.setNeedCach(false);
				options = mOrdersService.option_list(5);
			}
			return options;
		}

		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			JSONObject options = (JSONObject) result;
			// A null result leaves body invisible and adds no tags.
			if (options != null) {
				body.setVisibility(View.VISIBLE);
				// option_list_data must run first, because each add_*_view method reads the arrays
				// it fills.
				option_list_data(options);
				add_company_type_view();
				add_dk_type_view();
				add_hk_way_view();
				add_wokingIdentity_view();
				add_dy_type_view();
				add_creditRecord_view();
				add_certificate_view();
			}

		}
	}

	/**
	 * 添加证书to view
	 */
	public void add_certificate_view() {
		// Certificates, multi-choice. Each entry gets an inflated tag whose text holds its
		// position as a tag, and a ViewBean is stored under that same position. A click then
		// toggles that entry through show_marti_choose_status. The other multi-choice builders
		// below follow the same pattern.
		if (certificateArray != null && certificateArray.length() > 0) {
			certificate_valueMap = new HashMap<Integer, ViewBean>();

			for (int i = 0; i < certificateArray.length(); i++) {
				JSONObject obj = certificateArray.optJSONObject(i);
				String label = obj.optString("label");
				String value = obj.optString("value");
				View view = mInflater.inflate(R.layout.product_choose_item,
						null);
				ImageView view1 = (ImageView) view
						.findViewById(R.id.selected_img);
				TextView selected_text = (TextView) view
						.findViewById(R.id.selected_text);
				selected_text.setText("" + label);
				// The click handler reads this Integer back to find the tag's ViewBean in
				// certificate_valueMap.
				selected_text.setTag(i);

				ViewBean viewB = new ViewBean();
				viewB.view = view;
				viewB.isCheck = false;
				viewB.value = value;
				certificate_valueMap.put(i, viewB);

				selected_text.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int cur_index = (Integer) v.getTag();// 当前点击的位置

						certificate_valueMap = show_marti_choose_status(
								certificate_valueMap, cur_index);
					}
				});

				cailiao_taglistview.addView(view);
			}
		}

	}

	/**
	 * 展示多选的状态
	 *
	 * @param valueMap
	 * @param cur_index
	 */
	protected HashMap<Integer, ViewBean> show_marti_choose_status(
			HashMap<Integer, ViewBean> valueMap, int cur_index) {

		// cur_index must be a key that is in valueMap, or vb is null. Only the clicked entry is
		// flipped; every other entry keeps its flag, which allows several choices. Example: with
		// key 1 checked, a click on key 2 leaves both 1 and 2 shown as selected.
		ViewBean vb = valueMap.get(cur_index);
		vb.isCheck = !vb.isCheck;
		valueMap.put(cur_index, vb);

		// Redraws every entry from its flag, so each view always matches its ViewBean after any
		// click.
		for (Map.Entry<Integer, ViewBean> map : valueMap.entrySet()) {
			int key = map.getKey();
			ViewBean vb1 = map.getValue();
			View view = vb1.view;
			boolean isCheck = vb1.isCheck;

			ImageView selected_img = (ImageView) view
					.findViewById(R.id.selected_img);
			TextView selected_text = (TextView) view
					.findViewById(R.id.selected_text);

			// Clears first and then sets, so an entry that was just unchecked loses its highlight
			// and marker.
			selected_text.setSelected(false);
			selected_img.setVisibility(View.GONE);

			if (isCheck) {
				selected_text.setSelected(true);
				selected_img.setVisibility(View.VISIBLE);
			}
		}

		return valueMap;
	}

	/**
	 * 添加信用记录to view
	 */
	public void add_creditRecord_view() {
		// Credit-record tags, multi-choice, built the same way as the certificate tags and stored
		// in credit_valueMap.
		if (creditRecordArray != null && creditRecordArray.length() > 0) {

			credit_valueMap = new HashMap<Integer, ViewBean>();

			for (int i = 0; i < creditRecordArray.length(); i++) {
				JSONObject obj = creditRecordArray.optJSONObject(i);
				String label = obj.optString("label");
				String value = obj.optString("value");
				View view = mInflater.inflate(R.layout.product_choose_item,
						null);
				ImageView view1 = (ImageView) view
						.findViewById(R.id.selected_img);
				TextView selected_text = (TextView) view
						.findViewById(R.id.selected_text);
				selected_text.setText("" + label);
				selected_text.setTag(i);

				ViewBean viewB = new ViewBean();
				viewB.view = view;
				viewB.isCheck = false;
				viewB.value = value;
				credit_valueMap.put(i, viewB);

				selected_text.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int cur_index = (Integer) v.getTag();// 当前点击的位置

						credit_valueMap = show_marti_choose_status(
								credit_valueMap, cur_index);
					}
				});

				credit_taglistview.addView(view);
			}
		}

	}

	/**
	 * 添加客户职业要求to view
	 */
	public void add_wokingIdentity_view() {
		// Working-identity tags, multi-choice, stored in wokingIdentity_valueMap and shown in
		// woker_demand_taglistview.
		if (wokingIdentityArray != null && wokingIdentityArray.length() > 0) {
			wokingIdentity_valueMap = new HashMap<Integer, ViewBean>();

			for (int i = 0; i < wokingIdentityArray.length(); i++) {
				JSONObject obj = wokingIdentityArray.optJSONObject(i);
				String label = obj.optString("label");
				String value = obj.optString("value");
				View view = mInflater.inflate(R.layout.product_choose_item,
						null);
				ImageView view1 = (ImageView) view
						.findViewById(R.id.selected_img);
				TextView selected_text = (TextView) view
						.findViewById(R.id.selected_text);
				selected_text.setText("" + label);
				selected_text.setTag(i);

				ViewBean viewB = new ViewBean();
				viewB.view = view;
				viewB.isCheck = false;
				viewB.value = value;

				wokingIdentity_valueMap.put(i, viewB);

				selected_text.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int cur_index = (Integer) v.getTag();// 当前点击的位置

						wokingIdentity_valueMap = show_marti_choose_status(
								wokingIdentity_valueMap, cur_index);
					}
				});

				woker_demand_taglistview.addView(view);
			}
		}

	}

	/**
	 * 添加抵押类型to view
	 */
	public void add_dy_type_view() {
		// Guarantee-type tags, multi-choice, stored in dy_valueMap and shown in diya_taglistview.
		if (guaranteeTypeArray != null && guaranteeTypeArray.length() > 0) {

			dy_valueMap = new HashMap<Integer, ViewBean>();

			for (int i = 0; i < guaranteeTypeArray.length(); i++) {
				JSONObject obj = guaranteeTypeArray.optJSONObject(i);
				String label = obj.optString("label");
				String value = obj.optString("value");
				View view = mInflater.inflate(R.layout.product_choose_item,
						null);
				ImageView view1 = (ImageView) view
						.findViewById(R.id.selected_img);
				TextView selected_text = (TextView) view
						.findViewById(R.id.selected_text);
				selected_text.setText("" + label);
				selected_text.setTag(i);

				ViewBean viewB = new ViewBean();
				viewB.view = view;
				viewB.isCheck = false;
				viewB.value = value;
				dy_valueMap.put(i, viewB);

				selected_text.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int cur_index = (Integer) v.getTag();// 当前点击的位置

						dy_valueMap = show_marti_choose_status(dy_valueMap,
								cur_index);
					}
				});

				diya_taglistview.addView(view);
			}
		}

	}

	/**
	 * 添加还款方式to view
	 */
	public void add_hk_way_view() {
		// Repayment-type tags, multi-choice, stored in hk_valueMap and shown in
		// hk_way_taglistview.
		if (repaymentTypeArray != null && repaymentTypeArray.length() > 0) {

			hk_valueMap = new HashMap<Integer, ViewBean>();

			for (int i = 0; i < repaymentTypeArray.length(); i++) {
				JSONObject obj = repaymentTypeArray.optJSONObject(i);
				String label = obj.optString("label");
				String value = obj.optString("value");
				View view = mInflater.inflate(R.layout.product_choose_item,
						null);
				ImageView view1 = (ImageView) view
						.findViewById(R.id.selected_img);
				TextView selected_text = (TextView) view
						.findViewById(R.id.selected_text);
				selected_text.setText("" + label);
				selected_text.setTag(i);

				ViewBean viewB = new ViewBean();
				viewB.view = view;
				viewB.isCheck = false;
				viewB.value = value;
				hk_valueMap.put(i, viewB);

				selected_text.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int cur_index = (Integer) v.getTag();// 当前点击的位置

						hk_valueMap = show_marti_choose_status(hk_valueMap,
								cur_index);
					}
				});

				hk_way_taglistview.addView(view);
			}
		}

	}

	/**
	 * 添加贷款用途(产品类型)to view
	 */
	public void add_dk_type_view() {
		// Loan-type tags are single-choice. Instead of calling show_marti_choose_status, the click
		// handler walks the whole map itself.
		if (productTypeArray != null && productTypeArray.length() > 0) {

			dk_type_valueMap = new HashMap<Integer, ViewBean>();

			for (int i = 0; i < productTypeArray.length(); i++) {
				JSONObject obj = productTypeArray.optJSONObject(i);
				String label = obj.optString("label");
				String value = obj.optString("value");
				View view = mInflater.inflate(R.layout.product_choose_item,
						null);
				ImageView view1 = (ImageView) view
						.findViewById(R.id.selected_img);
				TextView selected_text = (TextView) view
						.findViewById(R.id.selected_text);
				selected_text.setText("" + label);
				selected_text.setTag(i);

				ViewBean viewB = new ViewBean();
				viewB.view = view;
				viewB.isCheck = false;
				viewB.value = value;
				dk_type_valueMap.put(i, viewB);

				selected_text.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int cur_index = (Integer) v.getTag();// 当前点击的位置

						// The clicked entry toggles and every other entry is cleared, so at most
						// one stays checked. Example: with values "3" and "7", tapping position 1
						// checks only that tag and sets type to 7.
						for (Map.Entry<Integer, ViewBean> map : dk_type_valueMap
								.entrySet()) {
							int key = map.getKey();
							ViewBean vb1 = map.getValue();
							View view = vb1.view;

							if(cur_index == key){
								vb1.isCheck = !vb1.isCheck;
							}else{
								vb1.isCheck = false;
							}

							ImageView selected_img = (ImageView) view
									.findViewById(R.id.selected_img);
							TextView selected_text = (TextView) view
									.findViewById(R.id.selected_text);

							selected_text.setSelected(false);
							selected_img.setVisibility(View.GONE);

							if (vb1.isCheck) {
								selected_text.setSelected(true);
								selected_img.setVisibility(View.VISIBLE);

								// A value that is not an integer string still shows as selected
								// but leaves type unchanged.
								if (StringUtil.isIntNum(vb1.value)) {
									type = Integer.parseInt(vb1.value);
								}
							}
						}
					}
				});

				use_taglistview.addView(view);
			}
		}

	}

	/**
	 * 添加公司类型to view
	 */
	public void add_company_type_view() {
		// Company-type tags use the same single-choice logic as the loan-type tags and write the
		// parsed value into companyType.
		if (companyTypeArray != null && companyTypeArray.length() > 0) {

			cp_type_valueMap = new HashMap<Integer, ViewBean>();

			for (int i = 0; i < companyTypeArray.length(); i++) {
				JSONObject obj = companyTypeArray.optJSONObject(i);
				String label = obj.optString("label");

				View view = mInflater.inflate(R.layout.product_choose_item,
						null);
				String value = obj.optString("value");
				ImageView view1 = (ImageView) view
						.findViewById(R.id.selected_img);
				TextView selected_text = (TextView) view
						.findViewById(R.id.selected_text);
				selected_text.setText("" + label);
				selected_text.setTag(i);

				ViewBean viewB = new ViewBean();
				viewB.view = view;
				viewB.isCheck = false;
				viewB.value = value;
				cp_type_valueMap.put(i, viewB);

				selected_text.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						int cur_index = (Integer) v.getTag();// 当前点击的位置

						for (Map.Entry<Integer, ViewBean> map : cp_type_valueMap
								.entrySet()) {
							int key = map.getKey();
							ViewBean vb1 = map.getValue();
							View view = vb1.view;

							if(cur_index == key){
								vb1.isCheck = !vb1.isCheck;
							}else{
								vb1.isCheck = false;
							}

							ImageView selected_img = (ImageView) view
									.findViewById(R.id.selected_img);
							TextView selected_text = (TextView) view
									.findViewById(R.id.selected_text);

							selected_text.setSelected(false);
							selected_img.setVisibility(View.GONE);

							if (vb1.isCheck) {
								selected_text.setSelected(true);
								selected_img.setVisibility(View.VISIBLE);

								if (StringUtil.isIntNum(vb1.value)) {
									companyType = Integer.parseInt(vb1.value);
								}
							}
						}

					}
				});

				company_type_taglistview.addView(view);
			}
		}

	}

	/**
	 * The local JSONObject variables companyType and rateType hide the int fields of the same
	 * name, so those fields are not changed here. A missing category object leaves its array field
	 * as it was.
	 */
	private void option_list_data(JSONObject options) {
		JSONObject companyType = options.optJSONObject("companyType");
		if (companyType != null) {
			companyTypeArray = companyType.optJSONArray("list");
		}

		JSONObject productType = options.optJSONObject("productType");
		if (productType != null) {
			productTypeArray = productType.optJSONArray("list");
		}

		JSONObject rateType = options.optJSONObject("rateType");
		if (rateType != null) {
			rateTypeArray = rateType.optJSONArray("list");
		}

		JSONObject productTerm = options.optJSONObject("productTerm");
		if (productTerm != null) {
			productTermArray = productTerm.optJSONArray("list");
		}

		JSONObject repaymentType = options.optJSONObject("repaymentType");
		if (repaymentType != null) {
			repaymentTypeArray = repaymentType.optJSONArray("list");
		}

		JSONObject guaranteeType = options.optJSONObject("guaranteeType");
		if (guaranteeType != null) {
			guaranteeTypeArray = guaranteeType.optJSONArray("list");
		}

		JSONObject wokingIdentity = options.optJSONObject("wokingIdentity");
		if (wokingIdentity != null) {
			wokingIdentityArray = wokingIdentity.optJSONArray("list");
		}

		JSONObject creditRecord = options.optJSONObject("creditRecord");
		if (creditRecord != null) {
			creditRecordArray = creditRecord.optJSONArray("list");
		}

		JSONObject certificate = options.optJSONObject("certificate");
		if (certificate != null) {
			certificateArray = certificate.optJSONArray("list");
		}

	}

	/**
	 * 提交产品
	 */
	private void commit_product() {
		// The visibility of warn_info_ll is the authentication gate set in initView.
		if (warn_info_ll.getVisibility() == View.VISIBLE) {
			ToastUtil.showToast(mActivity, 0, "实名认证通过才能提交产品",
					true);
			return;
		}

		// The checks run in form order and stop at the first failure with a toast. Values checked
		// before that point stay in their fields.
		companyName = company_name_edit.getText().toString();
		if (!StringUtil.checkStr(companyName)) {
			ToastUtil.showToast(mActivity, 0, "请输入公司名称",
					true);
			return;
		}

		if (companyType < 0) {
			ToastUtil.showToast(mActivity, 0, "请选择公司类型",
					true);
			return;
		}

		if (!StringUtil.checkStr(city)) {
			ToastUtil.showToast(mActivity, 0, "请选择城市", true);
			return;
		}

		name = product_name_edit.getText().toString();
		if (!StringUtil.checkStr(name)) {
			ToastUtil.showToast(mActivity, 0, "请输入产品名称",
					true);
			return;
		}

		if (type < 0) {
			ToastUtil.showToast(mActivity, 0, "请选择贷款类型",
					true);
			return;
		}

		String amountMinStr = min_dk_edu_edit.getText().toString();
		String amountMaxStr = max_dk_edu_edit.getText().toString();
		// Both ends must pass isIntNum before either is parsed, so parseInt only sees strings that
		// check accepts.
		if (!StringUtil.isIntNum(amountMinStr)
				|| !StringUtil.isIntNum(amountMaxStr)) {
			ToastUtil.showToast(mActivity, 0, "请输入贷款额度",
					true);
			return;
		}
		amountMin = Integer.parseInt(amountMinStr);
		amountMax = Integer.parseInt(amountMaxStr);

		String termMinStr = min_dk_term_edit.getText().toString();
		String termMaxStr = max_dk_term_edit.getText().toString();
		if (!StringUtil.isIntNum(termMinStr)
				|| !StringUtil.isIntNum(termMaxStr)) {
			ToastUtil.showToast(mActivity, 0, "请输入贷款期限",
					true);
			return;
		}
		termMin = Integer.parseInt(termMinStr);
		termMax = Integer.parseInt(termMaxStr);

		if (rateType < 0) {
			ToastUtil.showToast(mActivity, 0, "请选择利率方式",
					true);
			return;
		}

		// Gives "" when there are no rows or when any row lacks a term or a rate, so a single
		// incomplete row blocks submission.
		rateString = getRateWayValue();
		if (!StringUtil.checkStr(rateString)) {
			ToastUtil.showToast(mActivity, 0, "请正确输入对应的月利率时间值",
					true);
			return;
		}

		String onceFeeStr = one_time_serve_edit.getText().toString();
		// The one-time fee may be a decimal, so it uses isPointNum and parseDouble instead of the
		// integer check.
		if (!StringUtil.isPointNum(onceFeeStr)) {
			ToastUtil.showToast(mActivity, 0, "请输入一次性服务费率",
					true);
			return;
		}
		onceFee = Double.parseDouble(onceFeeStr);

		// Gives a comma-joined list of the checked values, or "" when nothing is checked or the
		// category never loaded.
		repaymentType = getMutiValue(hk_valueMap);
		if (!StringUtil.checkStr(repaymentType)) {
			ToastUtil.showToast(mActivity, 0, "请选择还款方式",
					true);
			return;
		}

		guaranteeType = getMutiValue(dy_valueMap);
		if (!StringUtil.checkStr(guaranteeType)) {
			ToastUtil.showToast(mActivity, 0, "请选择抵押类型",
					true);
			return;
		}

		String loanDayStr = fk_time_edit.getText().toString();
		if (!StringUtil.isIntNum(loanDayStr)) {
			ToastUtil.showToast(mActivity, 0, "请输入放款时间",
					true);
			return;
		}
		loanDay = Integer.parseInt(loanDayStr);

		wokingIdentity = getMutiValue(wokingIdentity_valueMap);
		if (!StringUtil.checkStr(wokingIdentity)) {
			ToastUtil.showToast(mActivity, 0, "请选择客户职业要求",
					true);
			return;
		}

		String ageMinStr = min_age_edit.getText().toString();
		String ageMaxStr = max_age_edit.getText().toString();
		if (!StringUtil.isIntNum(ageMinStr) || !StringUtil.isIntNum(ageMaxStr)) {
			ToastUtil.showToast(mActivity, 0, "请输入年龄限制",
					true);
			return;
		}
		ageMin = Integer.parseInt(ageMinStr);
		ageMax = Integer.parseInt(ageMaxStr);

		String workingAgeStr = work_term_edit.getText().toString();
		if (!StringUtil.isIntNum(workingAgeStr)) {
			ToastUtil.showToast(mActivity, 0, "请输入年龄限制",
					true);
			return;
		}
		workingAge = Integer.parseInt(workingAgeStr);

		String socialSecurityAgeStr = society_edit.getText().toString();
		if (!StringUtil.isIntNum(socialSecurityAgeStr)) {
			ToastUtil.showToast(mActivity, 0, "请输入社保缴纳时间",
					true);
			return;
		}
		socialSecurityAge = Integer.parseInt(socialSecurityAgeStr);

		String housingFundAgeStr = gongjijin_edit.getText().toString();
		if (!StringUtil.isIntNum(housingFundAgeStr)) {
			ToastUtil.showToast(mActivity, 0,
					"请输入公积金个人缴纳每月金额", true);
			return;
		}

		housingFund = Integer.parseInt(housingFundAgeStr);

		String incomeStr = income_card_edit.getText().toString();
		if (!StringUtil.isIntNum(incomeStr)) {
			ToastUtil.showToast(mActivity, 0, "请输入月收入打卡工资",
					true);
			return;
		}
		income = Integer.parseInt(incomeStr);

		String incomeCashStr = income_cash_edit.getText().toString();
		if (!StringUtil.isIntNum(incomeCashStr)) {
			ToastUtil.showToast(mActivity, 0, "请输入月收入现金工资",
					true);
			return;
		}

		incomeCash = Integer.parseInt(incomeCashStr);

		creditRecord = getMutiValue(credit_valueMap);
		if (!StringUtil.checkStr(creditRecord)) {
			ToastUtil.showToast(mActivity, 0, "请选择征信要求",
					true);
			return;
		}

		certificates = getMutiValue(certificate_valueMap);
		if (!StringUtil.checkStr(certificates)) {
			ToastUtil.showToast(mActivity, 0, "请选择所需材料",
					true);
			return;
		}

		// The free-text notes are optional and are sent as typed, even when empty.
		content1 = other_contents_edit.getText().toString();

		new AsyCommit(mActivity, "").execute();
	}

	// 获取多选的值
	private String getMutiValue(HashMap<Integer, ViewBean> maps) {
		// Collects the value of each checked entry in HashMap iteration order. Example: with
		// values "a", "b" and "c" and keys 0 and 2 checked, the builder holds "a,c," and the call
		// returns "a,c".
		if (maps != null && !maps.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<Integer, ViewBean> map : maps.entrySet()) {
				ViewBean vb = map.getValue();

				if (vb.isCheck) {
					sb.append(vb.value + ",");
				}
			}

			if (sb.length() > 0) {
				// Removes the trailing separator. The last comma is always the one appended after
				// the final value.
				sb.deleteCharAt(sb.lastIndexOf(","));
			}

			return sb.toString();
		}

		return "";
	}

	private class AsyCommit extends MyAsyncTask {

		protected AsyCommit(Context context, String title) {
			super(context, title);
		}

		protected Object doInBackground(Object... params) {
			// Runs after commit_product has assigned every field on the UI thread, so it reads the
			// values as they were validated.
			return mUserService.qd_pd_add(product_id, 0, companyName, companyType, city, name,
					type, amountMin, amountMax, termMin, termMax, rateType,
					onceFee, rateString, repaymentType, guaranteeType,
					loanDay, wokingIdentity, ageMin, ageMax, workingAge,
					socialSecurityAge, housingFund, income, incomeCash,
					creditRecord, certificates, content1);
		}

		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			String msg = "提交失败";
			// The result is unboxed directly, so it must be a non-null Boolean. On success the
			// submit button is hidden, so the form cannot be sent again from this screen.
			if ((Boolean) result) {
				msg = "提交成功";
				commit_text.setVisibility(View.GONE);
			}

			ToastUtil.showToast(mActivity, 0, msg, true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Takes a city chosen on the city screen and clears the shared field, so it is applied
		// once only. onResume also runs right after the first onInit, so a value left there
		// overrides local_city.
		if (StringUtil.checkStr(UserData.choose_pd_commit_city)) {
			city = UserData.choose_pd_commit_city;
			city_name_text.setText("" + city);
			UserData.choose_pd_commit_city = null;
		}
	}

	private void popuProductTerm(int cur_index) {
		// The popup is made once and reused. The listener and data are set again on each call, and
		// the row index passed to setData is the one onResult receives.
		if (mPopuList == null) {
			mPopuList = new PopuList(mActivity);
		}
		mPopuList.setResultListener(this);
		mPopuList.setData(productTermArray, cur_index);
		mPopuList.showPopupWindow(body);
	}

	@Override
	public void onResult(int cur_index, String name, String value) {
		// An empty name is ignored. Otherwise the row's label shows the name and term_value keeps
		// the value that getRateWayValue will send.
		if (StringUtil.checkStr(name)) {
			RateViewBean rvb = rate_way_value_map.get(cur_index);
			TextView choose_time_text = (TextView) rvb.view
					.findViewById(R.id.choose_time_text);
			choose_time_text.setText(name);

			rvb.term_value = value;
			rate_way_value_map.put(cur_index, rvb);
		}

	}

	private String getRateWayValue() {// 针对多个for each

		// Turns every row into one JSON entry that maps the term value to the rate text. Example:
		// a row with term "12" and rate "1.2" gives {"12":"1.2"}. If two rows pick the same term,
		// the one iterated later overwrites the other, leaving one entry.
		if (rate_way_value_map != null && !rate_way_value_map.isEmpty()) {
			JSONObject obj = new JSONObject();
			try {
				for (Map.Entry<Integer, RateViewBean> map : rate_way_value_map
						.entrySet()) {
					int key = map.getKey();
					RateViewBean rvb = map.getValue();
					View view = rvb.view;
					String term_value = rvb.term_value;

					EditText rate_edit = (EditText) view
							.findViewById(R.id.rate_edit);

					String rate = rate_edit.getText().toString();

					// Any row missing a term or a rate makes the whole result "", which
					// commit_product reports as a rate input error.
					if (!StringUtil.checkStr(term_value)
							|| !StringUtil.checkStr(rate)) {
						return "";
					}

					obj.put("" + term_value, "" + rate);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return obj.toString();
		}

		return "";
	}

}
