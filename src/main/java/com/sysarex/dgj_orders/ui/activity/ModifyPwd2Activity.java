/*
 * Lets the user set a new password. Two fields are checked for length and equality, then an async
 * task sends the password; on success it closes the login-flow activities. When the screen is
 * opened from the forgot-password path, it also clears stored user data and opens the login screen
 * before finishing.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.constants.ActivityRecord;
import com.db.service.UserDataService;
import com.net.service.UserJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.view.MyAsyncTask;
import com.utils.IntentUtil;
import com.utils.StringUtil;
import com.utils.ToastUtil;

// 修改密码
public class ModifyPwd2Activity extends BaseActivity implements OnClickListener{

	private EditText pwd1_edit;
	private EditText pwd2_edit;
	private UserJsonService mUserJsonService;
	private static final String TAG = "Reg1Activity";
	private TextView  verify_text;

	private String pwd1;
	private String pwd2;
	private boolean isforgetpwd;// 是否通过忘记密码的方式跳转到这个界面
	
	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		mUserJsonService = new UserJsonService(mActivity);
		initParams();
		initView();
	}
	
	private void initParams() {
		Bundle bundle = this.getIntent().getExtras();
		// Without extras, isforgetpwd keeps its default of false.
		if(bundle == null){
			return;
		}
		isforgetpwd = bundle.getBoolean("isforgetpwd");
	}

	private void initView() {
		mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
		mHeadView.setCentreTextView("修改密码");
		mHeadView.hideRightTextView();
		findViewById(R.id.commit_text).setOnClickListener(this);
		pwd1_edit = (EditText) findViewById(R.id.pwd1_edit);
		pwd2_edit = (EditText) findViewById(R.id.pwd2_edit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftImg:
			finish();
			break;
		case R.id.commit_text:
			commit_pwd();
			break;
		default:
			break;
		}
	}
	
	/**校验密码并且提交密码*/
	private void commit_pwd(){
		pwd1 = pwd1_edit.getText().toString();
		pwd2 = pwd2_edit.getText().toString();
		
		// Accepts 6 to 16 characters inclusive; e.g. 5 or 17 characters are rejected, while 6 and
		// 16 pass.
		if(!StringUtil.checkStr(pwd1)
				|| pwd1.length() < 6
				|| pwd1.length() > 16){
			ToastUtil.showToast(mActivity, 0, "请输入6-16位的密码", true);
			return;
		}
		
		// pwd2 gets no length check of its own; being equal to pwd1 covers it.
		if(!pwd1.equals(pwd2)){
			ToastUtil.showToast(mActivity, 0, "两次输入密码不一致哟", true);
			return;
		}
		
		new AsyCommitPwd(mActivity, "").execute();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected int setContentView() {
		return R.layout.modify_pwd2;
	}

	/**提交密码*/
	private class AsyCommitPwd extends MyAsyncTask {
		protected AsyCommitPwd(Context ct, String info) {
			super(ct, info);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Sends pwd2, which commit_pwd has already required to equal pwd1.
			return mUserJsonService.user2_updatePassword(pwd2);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Expects a Boolean from user2_updatePassword.
			boolean success = (Boolean) result;
			if(success){
				// Closes the activities recorded in ActivityRecord.loginList before any further
				// navigation.
				ActivityRecord.activityFinish(ActivityRecord.loginList);
				
				if(isforgetpwd){
					// Clears stored user data before forwarding to the login screen.
					new UserDataService(mActivity).clearData();
					IntentUtil.activityForward(mActivity, LoginRegActivity.class, null, false);
				}
				
				finish();
			}
		}
	}
}
