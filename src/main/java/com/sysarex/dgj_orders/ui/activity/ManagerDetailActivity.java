/*
 * Shows one manager's profile and loan listings, and lets another user call or message that
 * manager. onInit reads the ids from the intent, builds the views and starts a load. The
 * AsyReqdata task either fetches the profile or records a contact, depending on its type. When the
 * profile arrives, showManagerData must run before showSdingInfo, because the latter reads
 * salingCount, which the former sets. The call and message buttons set the shared way field;
 * contactManager then contacts directly when isContact is 1, or asks for confirmation and reports
 * the contact to the server first.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.db.service.UserDataService;
import com.net.service.ShuaidanJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.view.CircularImage;
import com.ui.view.MyAsyncTask;
import com.ui.view.NodataView;
import com.utils.DatetimeUtil;
import com.utils.DialogUtil;
import com.utils.IntentUtil;
import com.utils.PhoneUtil;
import com.utils.StringUtil;
import com.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

// 经理详情
public class ManagerDetailActivity extends BaseActivity implements OnClickListener{
	// 经理数据的类型
	private static final int manager_data_type = 1;
	// 联系经理的类型
	private static final int contact_manager_type = 2;
	
	
	private View body;
	private View see_more_text;
	private CircularImage head_img;
	private TextView manager_name_text;
	private TextView company_name_text;
	private TextView qd_times_text;
	private TextView fk_times_text;
	private TextView sd_times_text;
	private TextView phone_text;
	private TextView register_text;
	private TextView qd_condition_text;
	private TextView sd_numbers_text;
	private View manager_detail_bottom_ll;
	private LinearLayout sding_group;
	private NodataView mNodataView;
	
	private ShuaidanJsonService mShuaidanJsonService;
	/**
	 * Listing id passed in as sd_id; both the profile request and the contact request send it.
	 */
	private int loanSaleId;
	/**
	 * Manager shown here; it is compared with the logged-in user id to set isSelf and is forwarded
	 * to MoreSdingActivity by the see-more link.
	 */
	private int managerId;
	/**
	 * Set from the profile response; a value above 3 makes the see-more link visible.
	 */
	private int salingCount;//经理发布的单数
	/**
	 * Set to 1 locally after a successful contact request, so later taps skip the confirmation
	 * dialog.
	 */
	private int isContact;//是否已经联系（0：未联系，1：已经联系）
	/**
	 * Filled by showManagerData; StringUtil.isMobileNO checks it before any call is placed.
	 */
	private String mobile;
	private boolean isSelf;//是否是自己
	
	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		mShuaidanJsonService = new ShuaidanJsonService(mActivity);
		// initParams must run before initView, because initView uses isSelf to decide whether the
		// contact bar is shown.
		initParams();
		initView();
		loadData();
	}

	private void initParams() {
		Bundle bundle = this.getIntent().getExtras();
		loanSaleId = bundle.getInt("sd_id");
		managerId = bundle.getInt("managerId");
		
		String myId = new UserDataService(mActivity).getUserId();
		// The int id is turned into a string to compare with the stored user id; e.g. managerId 42
		// matches only the string "42".
		isSelf = String.valueOf(managerId).equals(myId);
	}

	private void initView() {
		mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
		mHeadView.setCentreTextView("");
		mHeadView.hideRightBtn();
		mHeadView.hideHeadLine();
		
		body = findViewById(R.id.body);
		see_more_text = findViewById(R.id.see_more_text);
		see_more_text.setOnClickListener(this);
		head_img = (CircularImage) findViewById(R.id.head_img);
		manager_name_text = (TextView) findViewById(R.id.manager_name_text);
		company_name_text = (TextView) findViewById(R.id.company_name_text);
		qd_times_text = (TextView) findViewById(R.id.qd_times_text);
		fk_times_text = (TextView) findViewById(R.id.fk_times_text);
		sd_times_text = (TextView) findViewById(R.id.sd_times_text);
		phone_text = (TextView) findViewById(R.id.phone_text);
		register_text = (TextView) findViewById(R.id.register_text);
		qd_condition_text = (TextView) findViewById(R.id.qd_condition_text);
		sd_numbers_text = (TextView) findViewById(R.id.sd_numbers_text);
		manager_detail_bottom_ll = findViewById(R.id.manager_detail_bottom_ll);
		// A user looking at their own profile gets no call or message bar.
		manager_detail_bottom_ll.setVisibility(isSelf ? View.GONE : View.VISIBLE);
		findViewById(R.id.call_text).setOnClickListener(this);
		findViewById(R.id.send_msg_text).setOnClickListener(this);
		sding_group = (LinearLayout) findViewById(R.id.sding_group);
		
		// Empty-state helper on the root view; showSdingInfo uses it when there are no listings.
		mNodataView = new NodataView(findViewById(R.id.root), null);
	}
	
	@Override
	protected void loadData() {
		super.loadData();
		// The body stays hidden until the profile request returns a non-null result; a null result
		// leaves it hidden.
		body.setVisibility(View.INVISIBLE);
		new AsyReqdata(mActivity, null, manager_data_type).execute();
	}

	/**显示甩单信息*/
	private void showSdingInfo(final JSONObject json){
		// Resets visibility first so each call starts with the list shown, the empty view hidden
		// and the see-more link hidden.
		mNodataView.hideEmptyView();
		sding_group.setVisibility(View.VISIBLE);
		see_more_text.setVisibility(View.GONE);
		JSONObject dataObject = json.optJSONObject("data");
		// A missing data object and a missing or empty list both get the same empty message, and
		// the group is hidden.
		if(dataObject == null){
			mNodataView.showEmptyView("他还没有甩过单哦~", 0);
			sding_group.setVisibility(View.GONE);
			return;
		}
		JSONArray array = dataObject.optJSONArray("list");
		if(array == null || array.length() <= 0){
			mNodataView.showEmptyView("他还没有甩过单哦~", 0);
			sding_group.setVisibility(View.GONE);
			return;
		}
		
		// salingCount comes from showManagerData, which runs first; e.g. 5 shows the link, while 3
		// keeps it hidden.
		if(this.salingCount > 3){
			see_more_text.setVisibility(View.VISIBLE);
		}
		
		// Clears earlier rows so that another load does not duplicate them.
		sding_group.removeAllViews();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			// Declared final so that the row's click listener can capture it and open that
			// listing's detail.
			final int id = object.optInt("id");
			int userId = object.optInt("userId");
			String loanUserName = object.optString("loanUserName");
			String amount = object.optString("amount");
			String introduction = object.optString("introduction");
			int term = object.optInt("term");
			
			View view = mInflater.inflate(R.layout.sding_item, null);
			/**贷款人*/
			TextView name_text = (TextView) view.findViewById(R.id.name_text);
			/**浏览*/
			View view_count_ll = view.findViewById(R.id.view_count_ll);
			// The row layout is shared with other screens, so the view count, timeout and re-post
			// parts are hidden here, the wavy line is shown and the dashed line is hidden.
			view_count_ll.setVisibility(View.GONE);
			/**额度*/
			TextView amount_text = (TextView) view.findViewById(R.id.amount_text);
			View timeout_ll = view.findViewById(R.id.timeout_ll);
			timeout_ll.setVisibility(View.GONE);
			/**重新甩单*/
			View reset_sd_text = view.findViewById(R.id.reset_sd_text);
			reset_sd_text.setVisibility(View.GONE);
			/**期限*/
			TextView term_text = (TextView) view.findViewById(R.id.term_text);
			/**介绍*/
			TextView desc_text = (TextView) view.findViewById(R.id.desc_text);
			/**波浪线*/
			View line_img = view.findViewById(R.id.line_img);
			line_img.setVisibility(View.VISIBLE);
			/**虚线*/
			View dash_view = view.findViewById(R.id.dash_view);
			dash_view.setVisibility(View.GONE);
			
			name_text.setText(""+loanUserName);
			amount_text.setText(""+amount);
			term_text.setText(""+term);
			
			// The description row appears only when StringUtil.checkStr accepts the introduction
			// text.
			if(StringUtil.checkStr(introduction)){
				desc_text.setVisibility(View.VISIBLE);
				desc_text.setText(""+introduction);
			}else{
				desc_text.setVisibility(View.GONE);
			}
			
			/**点击监听*/
			view.findViewById(R.id.item_root).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// 跳到甩单详情界面
					Bundle bundle = new Bundle();
					bundle.putInt("sd_id", id);
					IntentUtil.activityForward(mActivity, ShuaiDanDetailActivity.class, bundle, false);
				}
			});
			sding_group.addView(view);
		}
	}

	/**显示经理数据*/
	private void showManagerData(JSONObject json){
		// Without detailItem nothing is set, so salingCount keeps its earlier value (0 on the
		// first load) and mobile is not filled.
		JSONObject managerJsn = json.optJSONObject("detailItem");
		if(managerJsn == null){
			return;
		}
		String userName = managerJsn.optString("userName");
		String companyName = managerJsn.optString("companyName");
		String userAvatar = managerJsn.optString("userAvatar");
		// Kept in a field because the contact flow later validates and dials it.
		mobile = managerJsn.optString("mobile");
		long registerTime = managerJsn.optLong("registerTime");
		String investLoanRequest = managerJsn.optString("investLoanRequest");
		int investCount = managerJsn.optInt("investCount");
		int investAuthCount = managerJsn.optInt("investAuthCount");
		int saledCount = managerJsn.optInt("saledCount");
		// Kept in fields: showSdingInfo reads salingCount, and contactManager reads isContact.
		salingCount = managerJsn.optInt("salingCount");
		isContact = managerJsn.optInt("isContact");
		
		// 设置数据
		mImgLoad.loadImg(head_img, userAvatar, R.drawable.default_head);
		manager_name_text.setText(""+userName);
		company_name_text.setText(""+companyName);
		qd_times_text.setText(""+investCount);
		fk_times_text.setText(""+investAuthCount);
		sd_times_text.setText(""+saledCount);
		phone_text.setText(""+mobile);
		// registerTime is read as a long and formatted to a date string by
		// DatetimeUtil.getYMDTimeLocal1.
		register_text.setText(""+ DatetimeUtil.getYMDTimeLocal1(registerTime));
		qd_condition_text.setText(""+investLoanRequest);
		sd_numbers_text.setText("共"+salingCount+"单");
	}

	/**
	 * Must be set before contactManager is called; the contact task also reads it when it runs.
	 */
	private int way;// 联系方式(0:打电话、1:发短信)
	/**
	 * Kept in a field so that the dialog's confirm listener can dismiss it.
	 */
	private AlertDialog mContactDialog;// 联系经理的对话框
	/**联系经理*/
	private void contactManager(){
		/** 进行联系，判断是否已经联系 */
		// 已经联系
		if(1 == isContact){
			directContactManager();
			return;
		}
		/**
		 * 没有联系
		 * 弹出对话框
		 */
		// 经理没有公开电话
		if(way == 0 && !StringUtil.isMobileNO(mobile)){
			ToastUtil.showToast(mActivity, 0, "经理没有公开电话，给他发消息试试", true);
			return;
		}
		String title = (1 == way) ? "给经理发消息":"给经理打电话";
		mContactDialog = DialogUtil.showConfirmCancleDialog(mActivity, title, "确定", new OnClickListener() {
			@Override
			public void onClick(View view) {
				mContactDialog.dismiss();
				// The server records the contact first; onPostExecute then marks isContact and
				// continues with directContactManager.
				new AsyReqdata(mActivity, null, contact_manager_type).execute();
			}
		});
	}
	/**直接联系经理*/
	private void directContactManager() {
		// Only the call way (0) does anything here; for way 1 the method returns without action.
		if(way == 0){
			if(!StringUtil.isMobileNO(mobile)){
				ToastUtil.showToast(mActivity, 0, "经理没有公开电话，给他发消息试试", true);
				return;
			}
			PhoneUtil.callPhone(mActivity, mobile);
		}
	}
	
	@Override
	public void onClick(View v) {
		// leftImg is the header back button registered in initView.
		if(v.getId() == R.id.leftImg){
			finish();
		}else if(v.getId() == R.id.see_more_text){
			Bundle bundle = new Bundle();
			bundle.putInt("managerId", managerId);
			IntentUtil.activityForward(mActivity, MoreSdingActivity.class, bundle, false);
		}else if(v.getId() == R.id.call_text){
			// way is set before contactManager, because both the dialog path and the async task
			// read it.
			way = 0;
			contactManager();
		}else if(v.getId() == R.id.send_msg_text){
			way = 1;
			contactManager();
		}
	}
	
	@Override
	protected int setContentView() {
		return R.layout.manager_detail;
	}
	
	private class AsyReqdata extends MyAsyncTask{
		/**
		 * Chooses which request doInBackground makes and how onPostExecute handles the result.
		 */
		int type;
		protected AsyReqdata(Context ct, String info,int type) {
			super(ct, info);
			this.type = type;
		}

		@Override
		protected Object doInBackground(Object... params) {
			if(manager_data_type == type){
				// Returns the profile JSONObject that onPostExecute casts and displays.
				return mShuaidanJsonService.sd_userDetail(managerId, loanSaleId);
			}else if(contact_manager_type == type){
				// Result is expected to be a Boolean, which onPostExecute unboxes.
				return mShuaidanJsonService.sd_contact(loanSaleId, way);
			}
			// Any other type yields null.
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if(manager_data_type == type){
				// A null profile result leaves the body invisible and the views unfilled.
				if(result == null){
					return;
				}
				body.setVisibility(View.VISIBLE);
				JSONObject json = (JSONObject)result;
				// 显示经理数据
				showManagerData(json);
				// 显示甩单信息
				showSdingInfo(json);
			}else if(contact_manager_type == type){
				boolean success = (Boolean) result;
				if(success){
					// Marks the manager as contacted locally, so later taps go straight to
					// directContactManager.
					isContact = 1;
					directContactManager();
				}
			}
		}
		
	}
}
