/*
 * Login screen that checks the typed phone number and password, then logs in on a background task.
 * On success it hands the user id to the push helper, starts AppService and moves to the home
 * screen. The forgot-password and registration links open their screens with the phone number from
 * the last login attempt.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.constants.ActivityRecord;
import com.db.service.UserDataService;
import com.net.service.UserJsonService;
import com.melvirex.PushUtil;
import com.sysarex.dgj_orders.R;
import com.sysarex.dgj_orders.ui.service.AppService;
import com.ui.view.MyAsyncTask;
import com.utils.IntentUtil;
import com.utils.StringUtil;
import com.utils.ToastUtil;

/**
 * 登录 注册 界面
 *
 */
public class LoginRegActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "LoginRegActivity";
	private UserJsonService userService;

	private EditText phone_edit;
	private EditText passwd_edit;

	private String user_phone;
	private String user_pwd;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		userService = new UserJsonService(mActivity);
		ActivityRecord.loginList.add(mActivity);
		initView();
	}

	private void initView() {
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		passwd_edit = (EditText) findViewById(R.id.passwd_edit);
		findViewById(R.id.login_text).setOnClickListener(this);// 登录
		findViewById(R.id.forget_pwd_text).setOnClickListener(this);// 忘记密码

		findViewById(R.id.reg_text).setOnClickListener(this);// 快速注册
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_pwd_text:// 忘记密码
			forward_activity(ForgetPwdActivity.class);
			break;
		case R.id.reg_text:// 快速注册
			forward_activity(Reg1Activity.class);
			break;
		case R.id.login_text:// 登录
			login();
			break;
		default:
			break;
		}
	}

	/* 页面跳转 */
	private void forward_activity(Class cls) {
		Bundle bundle = new Bundle();
		// user_phone is only set in login(), so before any login attempt this extra carries null.
		bundle.putString("user_phone", user_phone);
		IntentUtil.activityForward(mActivity, cls, bundle, false);
	}

	/* 登录 */
	private void login() {
		user_phone = phone_edit.getText().toString();
		user_pwd = passwd_edit.getText().toString();
		// The phone check runs first, so a bad number is reported even when the password is also
		// invalid.
		if (!StringUtil.isMobileNO(user_phone)) {
			ToastUtil.showToast(mActivity, 0, "请输入正确的手机号", true);
			return;
		}

		// Passwords shorter than six characters are rejected; for example "12345" (length 5) stops
		// here with a toast.
		if (!StringUtil.checkStr(user_pwd) || user_pwd.length() < 6) {
			ToastUtil.showToast(mActivity, 0, "请输入6位以上的密码", true);
			return;
		}
		// Both fields have passed validation by now, and the task reads them from the outer fields
		// rather than taking arguments.
		new AsyLogin(mActivity, null).execute();
	}

	@Override
	protected int setContentView() {
		return R.layout.login_reg;
	}

	// 异步类————登录
	private class AsyLogin extends MyAsyncTask {

		protected AsyLogin(Context context, String loadingDes) {
			super(context, loadingDes);
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			// Runs off the UI thread, and the returned object is read as a Boolean in
			// onPostExecute.
			return userService.user2_login(user_phone, user_pwd);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// When the result is false, nothing further happens in this method.
			if ((Boolean) result) {
				UserDataService uds = new UserDataService(mActivity);
				PushUtil.setUserId(mContext, uds.getUserId());

				mActivity.startService(new Intent(mActivity, AppService.class));// 启动服务
				IntentUtil.activityForward(mActivity, MainHomeActivity.class,
						null, true);

				ToastUtil.showToast(mActivity, 0, "登录成功", true);
			}
		}
	}
}
