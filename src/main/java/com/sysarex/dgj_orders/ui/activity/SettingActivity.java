/*
 * Shows two switches, both read from UserDataService (1 means on), plus a feedback box, password
 * change and logout. A switch tap sends its new state through AsyCommit; on failure the box is
 * flipped back, and on success the value is saved locally. Feedback needs non-empty trimmed text,
 * and the box is cleared once the server accepts it. Logout removes the push alias and the stored
 * user, then starts the login screen.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.db.service.UserDataService;
import com.melvirex.PushUtil;
import com.net.service.UserJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.view.MyAsyncTask;
import com.utils.IntentUtil;
import com.utils.StringUtil;
import com.utils.ToastUtil;

/**
 * 设置: receive system messages, shield the black list, feedback, change the password and log out.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These type codes choose which request AsyCommit sends and how onPostExecute reacts.
	 */
	private static final int type_receive = 1;
	private static final int type_shield = 2;
	private static final int type_feedback = 3;
	private CheckBox receive_msg_cb, shield_black_cb;
	private EditText feedback_edit;
	private UserJsonService mUserJsonService;
	private UserDataService mUserDataService;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		mUserJsonService = new UserJsonService(mActivity);
		mUserDataService = new UserDataService(mActivity);
		mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
		mHeadView.setCentreTextView("设置");
		mHeadView.hideRightBtn();

		receive_msg_cb = (CheckBox) findViewById(R.id.receive_msg_cb);
		shield_black_cb = (CheckBox) findViewById(R.id.shield_black_cb);
		feedback_edit = (EditText) findViewById(R.id.feedback_edit);
		// Only a stored 1 shows as checked; any other value shows as unchecked.
		receive_msg_cb.setChecked(1 == mUserDataService.getReceiveMessage());
		shield_black_cb.setChecked(1 == mUserDataService.getShieldBlackList());
		receive_msg_cb.setOnClickListener(this);
		shield_black_cb.setOnClickListener(this);
		findViewById(R.id.feedback_commit_text).setOnClickListener(this);
		findViewById(R.id.modify_pwd_ll).setOnClickListener(this);
		findViewById(R.id.logout_text).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.leftImg:
				finish();
				break;
			case R.id.receive_msg_cb:
				// The box has already flipped; it flips back if the server refuses.
				new AsyCommit(mActivity, "", type_receive, receive_msg_cb.isChecked() ? 1 : 0).execute();
				break;
			case R.id.shield_black_cb:
				// Same flow as the receive switch: the new state is sent, and the box is reverted
				// on failure.
				new AsyCommit(mActivity, "", type_shield, shield_black_cb.isChecked() ? 1 : 0).execute();
				break;
			case R.id.feedback_commit_text:
				if (!StringUtil.checkStr(feedback_edit.getText().toString().trim())) {
					ToastUtil.showToast(mActivity, 0, "请输入反馈内容", true);
					return;
				}
				// The value is not used for feedback; the text is taken in the AsyCommit
				// constructor.
				new AsyCommit(mActivity, "", type_feedback, 0).execute();
				break;
			case R.id.modify_pwd_ll:
				IntentUtil.activityForward(mActivity, ModifyPwdActivity.class, null, false);
				break;
			case R.id.logout_text:
				logout();
				break;
		}
	}

	/**
	 * Drops the stored user and its push alias, then opens the login screen in a fresh task, so
	 * the home screen behind this one closes too.
	 */
	private void logout() {
		// The alias is removed using the user id before clearData, since the id is read from the
		// data that clearData wipes.
		PushUtil.delUserId(mActivity, mUserDataService.getUserId());
		mUserDataService.clearData();
		Intent intent = new Intent(mActivity, LoginRegActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	private class AsyCommit extends MyAsyncTask {
		int type, value;
		String content;

		protected AsyCommit(Context context, String msg, int type, int value) {
			super(context, msg);
			this.type = type;
			this.value = value;
			// The text is read on the main thread when the task is created, not in doInBackground.
			// For the switches it is read but never sent.
			this.content = feedback_edit.getText().toString().trim();
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			if (type_receive == type)
				return mUserJsonService.user2_updateReceiveMessage(value);
			if (type_shield == type)
				return mUserJsonService.user2_updateShieldBlackList(value);
			// Any type other than receive or shield sends feedback.
			return mUserJsonService.feedback_add(content);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Unboxed directly, so every service call here must return a non-null Boolean.
			boolean bool = (Boolean) result;
			if (type_feedback == type) {
				if (bool) {
					feedback_edit.setText("");
					ToastUtil.showToast(mActivity, 0, "感谢您的反馈", true);
				}
				return;
			}
			if (!bool) {
				ToastUtil.showToast(mActivity, 0, "设置失败", true);
				(type_receive == type ? receive_msg_cb : shield_black_cb).setChecked(value != 1);
				return;
			}
			if (type_receive == type) {
				// The local copy changes only after the server has accepted the value.
				mUserDataService.saveReceiveMessage(value);
			} else {
				mUserDataService.saveShieldBlackList(value);
			}
		}
	}

	@Override
	protected int setContentView() {
		return R.layout.setting;
	}
}
