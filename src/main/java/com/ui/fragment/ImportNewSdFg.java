/*
 * Shows an edit form that creates a new record when id is 0 or edits an existing one when id is
 * above 0, prefilled from a JSON string passed in the arguments. initView reads the arguments and
 * binds the views, then showDataView copies the JSON fields into both the member fields and the
 * widgets. Clicks on the pickers open a sex popup, register the date listener, or start
 * ChooseCityActivity; chosen cities come back through static UserData fields that onResume reads.
 * commit validates the typed inputs into the member fields, and one or two confirmation dialogs
 * then run AsyCommit, which sends those fields through sd_add and finishes with resultOperate.
 */
package com.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.db.OrderData;
import com.db.UserData;
import com.example.doubledatepicker.ChooseDateTime;
import com.net.service.ShuaidanJsonService;
import com.sysarex.dgj_orders.R;
import com.sysarex.dgj_orders.ui.activity.ChooseCityActivity;
import com.ui.view.MyAsyncTask;
import com.ui.view.PopuChooseList;
import com.utils.DatetimeUtil;
import com.utils.DialogUtil;
import com.utils.IDCardUtil;
import com.utils.IntentUtil;
import com.utils.StringUtil;
import com.utils.TextUtil;
import com.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ImportNewSdFg extends BaseFragment implements View.OnClickListener, PopuChooseList.ResultListener,
		ChooseDateTime.DateTimeListener {

	private ShuaidanJsonService mShuaidanJsonService;

	/**
	 * Read from the argument "sd_id"; getInt gives 0 when the key is absent. A value above 0
	 * switches the button labels and the post-submit steps to edit mode.
	 */
	private int id;
	/**
	 * Stays null when the argument is missing, empty or not parseable JSON, and then showDataView
	 * only sets the button labels.
	 */
	private JSONObject sdInfoObj;

	private EditText dk_amount_edit;
	private EditText dk_term_edit;
	private EditText dk_name_edit;
	private EditText dk_age_edit;
	private EditText dk_ID_edit;
	private EditText dk_company_edit;
	private EditText sd_desc_edit;
	private EditText sd_extern_edit;
	private TextView dk_sex_text;
	private TextView dk_city_text;
	private TextView dk_homecity_text;
	private TextView dk_apply_time_text;
	private TextView bottom_text1;
	private TextView bottom_text2;

	/** 0: 仅导入 1：导入并甩单 */
	private int status;

	/** 期限 */
	private int term;

	/** 贷款时间 */
	private String loanUserApplicationTimeS;

	/**
	 * These fields are exactly what AsyCommit sends. commit overwrites the typed ones from the
	 * widgets, while sex, both cities and the application time are changed only by the prefill or
	 * by their pickers.
	 */
	private int amount;

	private String loanUserName;
	private String loanUserCompanyName;
	private int loanUserAge;
	/**
	 * 0 is displayed as 男 and any other value as 女, and it stays 0 when the JSON lacks the key.
	 */
	private int loanUserSex;
	/**
	 * Besides being submitted, city and householdCity are passed to ChooseCityActivity as the
	 * current selection.
	 */
	private String city; // 当前城市
	private String householdCity;
	private String loanUserIdentityCardId;
	private String introduction;
	private String extendInformation;

	private PopuChooseList mPopuChooseList;
	private View body;
	private ChooseDateTime mChooseDateTime;
	/**
	 * Kept as a field so the dialog's own button listeners can dismiss it.
	 */
	private AlertDialog mDialog;

	@Override
	protected void initView() {
		Bundle mBundle = getArguments();
		if (mBundle != null) {
			id = mBundle.getInt("sd_id");
			String sdInfoStr = mBundle.getString("sdInfoStr");
			// A parse error is only printed, which leaves the form empty instead of failing.
			if (StringUtil.checkStr(sdInfoStr)) {
				try {
					sdInfoObj = new JSONObject(sdInfoStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// AsyCommit calls this service from its background method, so it must exist before any
		// submit.
		mShuaidanJsonService = new ShuaidanJsonService(mActivity);
		initV();
	}

	private void initV() {
		body = findViewById(R.id.body);
		dk_amount_edit = (EditText) findViewById(R.id.dk_amount_edit);
		dk_term_edit = (EditText) findViewById(R.id.dk_term_edit);
		dk_name_edit = (EditText) findViewById(R.id.dk_name_edit);
		dk_age_edit = (EditText) findViewById(R.id.dk_age_edit);
		dk_ID_edit = (EditText) findViewById(R.id.dk_ID_edit);
		dk_company_edit = (EditText) findViewById(R.id.dk_company_edit);
		sd_desc_edit = (EditText) findViewById(R.id.sd_desc_edit);
		sd_extern_edit = (EditText) findViewById(R.id.sd_extern_edit);
		dk_sex_text = (TextView) findViewById(R.id.dk_sex_text);
		dk_sex_text.setOnClickListener(this);
		dk_city_text = (TextView) findViewById(R.id.dk_city_text);
		dk_city_text.setOnClickListener(this);
		dk_homecity_text = (TextView) findViewById(R.id.dk_homecity_text);
		dk_homecity_text.setOnClickListener(this);
		dk_apply_time_text = (TextView) findViewById(R.id.dk_apply_time_text);
		dk_apply_time_text.setOnClickListener(this);
		bottom_text1 = (TextView) findViewById(R.id.bottom_text1);
		bottom_text1.setOnClickListener(this);
		bottom_text2 = (TextView) findViewById(R.id.bottom_text2);
		bottom_text2.setOnClickListener(this);
		showDataView();
	}

	/** 展示单子数据 */
	private void showDataView() {

		// The labels depend only on id, so they are set even when there is no JSON to show.
		if (id > 0) {
			// 修改
			bottom_text1.setText("确定并修改");
			bottom_text2.setText("修改并甩单");
		} else {
			bottom_text1.setText("仅导入");
			bottom_text2.setText("导入并甩单");
		}

		// Without JSON the fields keep their defaults (0 or null).
		if (sdInfoObj == null)
			return;

		loanUserName = sdInfoObj.optString("loanUserName");
		introduction = sdInfoObj.optString("introduction");
		amount = sdInfoObj.optInt("amount");
		term = sdInfoObj.optInt("term");

		// optLong gives 0 when the key is missing. Only positive values are formatted, so
		// loanUserApplicationTimeS can stay null and be submitted as null unless a date is picked.
		long loanUserApplicationTime = sdInfoObj.optLong("loanUserApplicationTime");
		loanUserCompanyName = sdInfoObj.optString("loanUserCompanyName");
		loanUserAge = sdInfoObj.optInt("loanUserAge");
		loanUserSex = sdInfoObj.optInt("loanUserSex");
		city = sdInfoObj.optString("city");
		householdCity = sdInfoObj.optString("householdCity");
		loanUserIdentityCardId = sdInfoObj.optString("loanUserIdentityCardId");
		extendInformation = sdInfoObj.optString("extendInformation");

		if (StringUtil.checkStr(loanUserName)) {
			dk_name_edit.setText("" + loanUserName);
		}
		if (StringUtil.checkStr(introduction)) {
			sd_desc_edit.setText("" + introduction);
		}
		// A zero from optInt is treated as missing, so the box stays blank rather than showing 0.
		if (amount > 0) {
			dk_amount_edit.setText("" + amount);
		}
		if (term > 0) {
			dk_term_edit.setText("" + term);
		}
		if (loanUserApplicationTime > 0) {
			loanUserApplicationTimeS = DatetimeUtil.getYMDTimeLocal1(loanUserApplicationTime);
			dk_apply_time_text.setText("" + loanUserApplicationTimeS);
			TextUtil.setTextColor(dk_apply_time_text, true);
		}
		if (StringUtil.checkStr(loanUserCompanyName)) {
			dk_company_edit.setText("" + loanUserCompanyName);
		}
		if (loanUserAge > 0) {
			dk_age_edit.setText("" + loanUserAge);
		}
		// The sex is shown even without the key, because optInt defaults to 0.
		dk_sex_text.setText(loanUserSex == 0 ? "男" : "女");
		TextUtil.setTextColor(dk_sex_text, true);
		if (StringUtil.checkStr(city)) {
			dk_city_text.setText("" + city);
			TextUtil.setTextColor(dk_city_text, true);
		}
		if (StringUtil.checkStr(householdCity)) {
			dk_homecity_text.setText("" + householdCity);
			TextUtil.setTextColor(dk_homecity_text, true);
		}
		if (StringUtil.checkStr(loanUserIdentityCardId)) {
			dk_ID_edit.setText("" + loanUserIdentityCardId);
		}
		if (StringUtil.checkStr(extendInformation)) {
			sd_extern_edit.setText("" + extendInformation);
		}
	}

	@Override
	public void onClick(View v) {
		// Both buttons go through the same commit. status alone decides which confirmation text,
		// which server status and which post-submit step follow.
		if (v.getId() == R.id.bottom_text1) {// 仅导入 / 确定并修改
			status = 0;
			commit();
		} else if (v.getId() == R.id.bottom_text2) {// 导入并甩单 / 修改并甩单
			status = 1;
			commit();
		} else if (v.getId() == R.id.dk_sex_text) {// 性别
			chooseSex();
		} else {
			String choosedCity = "";
			int todo = 0;
			if (v.getId() == R.id.dk_city_text) {// 当前城市
				choosedCity = city;
				todo = 6;
			} else if (v.getId() == R.id.dk_homecity_text) {// 户籍
				choosedCity = householdCity;
				todo = 7;
			}else if (v.getId() == R.id.dk_apply_time_text) {
				// The date choice needs no city, so it returns before chooseCity.
				chooseApplyTime();
				return;
			} else {
				return;
			}
			chooseCity(todo, choosedCity);
		}
	}

	/** 日期选择弹出框 */
	private void chooseApplyTime() {
		// The picker is created once and reused, and the listener is reassigned on each click.
		if (mChooseDateTime == null) {
			mChooseDateTime = new ChooseDateTime(mActivity);
		}
		mChooseDateTime.setDateTimeListener(this);
	}

	/** 去选择城市 */
	private void chooseCity(int todo, String choosedCity) {
		Bundle mBundle = new Bundle();
		mBundle.putInt("chooseCityTodo", todo);
		mBundle.putString("choosed_city_name", choosedCity);
		// No activity result is read here; the chosen city is picked up in onResume from UserData.
		IntentUtil.activityForward(mActivity, ChooseCityActivity.class, mBundle, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each static value is cleared after being applied, so a later resume does not apply the
		// same choice again.
		if (StringUtil.checkStr(UserData.dk_user_curcity)) {
			city = UserData.dk_user_curcity;
			dk_city_text.setText("" + city);
			TextUtil.setTextColor(dk_city_text, true);
			UserData.dk_user_curcity = null;
		}

		if (StringUtil.checkStr(UserData.dk_user_householdCity)) {
			householdCity = UserData.dk_user_householdCity;
			dk_homecity_text.setText("" + householdCity);
			TextUtil.setTextColor(dk_homecity_text, true);
			UserData.dk_user_householdCity = null;
		}
	}

	/** 选择性别 */
	private void chooseSex() {
		if (mPopuChooseList == null)
			mPopuChooseList = new PopuChooseList(mActivity);
		mPopuChooseList.setData(OrderData.getSexArray(), 0);
		mPopuChooseList.setTitle("请选择贷款人性别");
		mPopuChooseList.setEdit(false);
		mPopuChooseList.setResultListener(this);
		// The popup is anchored on the form's root view. Its choice arrives in onResult.
		mPopuChooseList.showPopupWindow(body);
	}

	/**
	 * Kept apart from mDialog, so the final confirmation can be dismissed from its own listeners
	 * after the reminder dialog has closed.
	 */
	private AlertDialog mCommitDialog;

	/** 提交处理 */
	private void commit() {

		String amount_s = dk_amount_edit.getText().toString();
		// Checks run in order, and the first failure shows a toast and returns. Values that passed
		// earlier checks have already been written to the member fields.
		if (!StringUtil.isIntNum(amount_s)) {
			ToastUtil.showToast(mActivity, 0, "请输入贷款金额", true);
			return;
		}
		amount = Integer.parseInt(amount_s);

		String term_s = dk_term_edit.getText().toString();
		if (!StringUtil.isIntNum(term_s)) {
			ToastUtil.showToast(mActivity, 0, "请输入贷款期限", true);
			return;
		}
		term = Integer.parseInt(term_s);

		String age_s = dk_age_edit.getText().toString();
		if (!StringUtil.isIntNum(age_s)) {
			ToastUtil.showToast(mActivity, 0, "请输入贷款人年龄", true);
			return;
		}
		loanUserAge = Integer.parseInt(age_s);

		String name_s = dk_name_edit.getText().toString();
		if (!StringUtil.checkStr(name_s)) {
			ToastUtil.showToast(mActivity, 0, "请输入贷款人姓名", true);
			return;
		}
		loanUserName = name_s;

		String company_s = dk_company_edit.getText().toString();
		if (!StringUtil.checkStr(company_s)) {
			ToastUtil.showToast(mActivity, 0, "请输入贷款人单位名称", true);
			return;
		}
		loanUserCompanyName = company_s;

		String ID_s = dk_ID_edit.getText().toString();

		// The ID is optional. An empty value skips validation, and a non-empty one must get an
		// empty message back from IDCardUtil.validate, otherwise that message is shown.
		if (StringUtil.checkStr(ID_s)) {
			String IDCardMsg = IDCardUtil.validate(ID_s);
			if (StringUtil.checkStr(IDCardMsg)) {
				ToastUtil.showToast(mActivity, 0, "" + IDCardMsg, true);
				return;
			}
		}
		loanUserIdentityCardId = ID_s;

		// An empty introduction does not block submitting; it only triggers the reminder dialog at
		// the end.
		introduction = sd_desc_edit.getText().toString();

		extendInformation = sd_extern_edit.getText().toString();
		// Extended information is required, unlike the introduction.
		if (!StringUtil.checkStr(extendInformation)) {
			ToastUtil.showToast(mActivity, 0, "请填写扩展信息", true);
			return;
		}

		if (!StringUtil.checkStr(introduction)) {
			// The left button, "不补充", goes on to the final confirmation, and the right button,
			// "补充", only closes the dialog so the user can type.
			showMsgDialog("您还没有补充单子简介，补充单子简介将让单子更容易被关注", "不补充", "补充");
		} else {
			showFinalCommitDialog();
		}
	}

	/** 显示消息提示对话框 */
	private void showMsgDialog(final String msg, final String leftStr, final String rightStr) {
		mDialog = DialogUtil.showConfirmCancleDialog2(mActivity, msg, leftStr, rightStr,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialog.dismiss();
						// Comparing against the literal means the left button continues only when
						// the dialog was opened with that label.
						if ("不补充".equals(leftStr)) {
							showFinalCommitDialog();
						}
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
	}

	/** 显示最后的提交给出的提示 */
	private void showFinalCommitDialog() {
		// status was set in onClick: 1 shows the throw-out notice and 0 shows the import notice.
		if (1 == status) {
			showCommitDialog(
					"您确定要甩出此单?\n1.甩出后同行可能会联系您，请保持电话畅通\n2.您的单子将在7天后自动下架，之后您可以继续甩出该单\n3.您可以在甩单管理功能内跟进甩单进度",
					"取消", "确定");
		} else {
			showCommitDialog("1.导入的单子请在我要甩单-已导入单子查看\n2.甩单中不能修改单子资料，请确定资料填写正确", "取消", "确定");
		}
	}

	/** 弹出提示框再问一次 */
	private void showCommitDialog(String msg, final String leftStr,
			final String rightStr) {
		// Only the right-hand button submits; the left one just closes the dialog.
		mCommitDialog = DialogUtil.showConfirmCancleDialog2(mActivity, msg, leftStr,
				rightStr, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mCommitDialog.dismiss();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// AsyCommit reads the member fields when it runs, so they hold the values
						// from the last successful commit check.
						mCommitDialog.dismiss();
						// 提交
						new AsyCommit(mActivity, null).execute();
					}
				});
	}

	@Override
	public void onResult(int position, String result_thing, String result_id) {
		// The label and the code are updated separately: the text only when it is non-empty, and
		// loanUserSex only when result_id parses as an integer.
		if (StringUtil.checkStr(result_thing)) {
			dk_sex_text.setText("" + result_thing);
			TextUtil.setTextColor(dk_sex_text, true);
		}
		if (StringUtil.isIntNum(result_id)) {
			loanUserSex = Integer.parseInt(result_id);
		}
	}

	private class AsyCommit extends MyAsyncTask {

		protected AsyCommit(Context mContext, String msg) {
			super(mContext, msg);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// id is 0 for a new record and positive for an edit, and status carries the button
			// choice.
			return mShuaidanJsonService.sd_add(id, status, amount, term, loanUserApplicationTimeS,
					loanUserName, loanUserCompanyName, loanUserAge, loanUserSex,
					city, householdCity, loanUserIdentityCardId, introduction,
					extendInformation);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A null result ends the task with no toast and no further step.
			if (result == null) {
				return;
			}
			JSONObject obj = (JSONObject) result;
			int code = obj.optInt("code");
			// Any code other than 200 is ignored here. With 200, a positive coin count chooses the
			// import or the throw-out message, and otherwise "提交成功" is shown.
			if (200 == code) {
				int coin = obj.optJSONObject("data").optInt("coin");
				String coinStr = "提交成功";
				if (coin > 0) {
					if (status == 0) {
						coinStr = "您已成功导入1个单子，获得" + coin + "期限兔币，请尽快使用";
					} else {
						coinStr = "您已成功甩出1个单子，获得" + coin + "期限兔币，请尽快使用";
					}
				}

				ToastUtil.showToast(mActivity, 0, coinStr, true);
				resultOperate();
			}
		}
	}

	/** 提交后的相关善后处理 */
	private void resultOperate() {
		// Editing sets a static flag and closes the screen. A new import with status 0 sends a
		// broadcast and keeps the screen open, and status 1 sets a flag and closes it.
		if (id > 0) {
			// 修改单子资料成功
			UserData.sdEditImporteSuccess = true;
			mActivity.finish();
		} else {
			if (status == 0) {
				// 仅导入
				Intent intent = new Intent("com.sysarex.dgj_orders.sdImporteSuccessAction");
				mActivity.sendBroadcast(intent);
			} else {
				// 导入甩单
				UserData.sdImporteAndSdSuccess = true;
				mActivity.finish();
			}
		}
	}

	@Override
	protected int setContentView() {
		return R.layout.importe_new_sd;
	}

	/**
	 * Builds the date as year-month-day, adding 1 to monthOfYear and without zero padding, so
	 * monthOfYear 0 and dayOfMonth 5 end in "-1-5". This string replaces any prefilled time.
	 */
	@Override
	public void onDateTime(int year, int monthOfYear, int dayOfMonth) {
		// 贷款时间
		loanUserApplicationTimeS = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
		dk_apply_time_text.setText(loanUserApplicationTimeS);
		TextUtil.setTextColor(dk_apply_time_text, true);
	}

}
