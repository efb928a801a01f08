/*
 * Second registration step, where the user sets a display name and password. Tapping begin_text
 * checks both fields locally, then AsyUpdate sends them through UserJsonService on a background
 * task. A response whose code is 200 closes every activity recorded in ActivityRecord.loginList,
 * starts AppService and forwards to MainHomeActivity. Any other response, or a null one, leaves
 * the screen as it is.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.constants.ActivityRecord;
import com.net.service.UserJsonService;
import com.sysarex.dgj_orders.R;
import com.sysarex.dgj_orders.ui.service.AppService;
import com.ui.view.MyAsyncTask;
import com.utils.IntentUtil;
import com.utils.StringUtil;
import com.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 注册第二步  紧紧做  设置名称和密码
 * @ClassName: Reg2Activity 
 */
public class Reg2Activity extends BaseActivity implements View.OnClickListener{
	private UserJsonService mUserJsonService;
	private EditText name_edit,pwd_edit;
	/**
	 * Filled from the edit boxes just before AsyUpdate runs; doInBackground reads these fields
	 * rather than receiving them as parameters.
	 */
	private String name,pwd;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		mUserJsonService = new UserJsonService(mActivity);
		// Joins the shared login list so the whole registration chain can be closed together once
		// the name and password are saved.
		ActivityRecord.loginList.add(mActivity);
		initView();
	}
	
	private void initView() {
		name_edit = (EditText) findViewById(R.id.name_edit);
		pwd_edit = (EditText) findViewById(R.id.pwd_edit);
		
		findViewById(R.id.begin_text).setOnClickListener(this);
		
		mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
		mHeadView.setCentreTextView("注册");
		mHeadView.hideRightTextView();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// leftImg is the header's back button, wired to this listener in initView.
		case R.id.leftImg:
			finish();
			break;
		case R.id.begin_text:
			user2_updateNameAndPassword();
			break;
		}
	}

	/**
	 * Stops at the first failing rule and shows one toast; for example, the non-Chinese name "abc"
	 * (length 3) fails the 4–16 rule, and the password "12345" (length 5) fails the 6–16 rule.
	 */
	private void user2_updateNameAndPassword() {
		name = name_edit.getText().toString();
		pwd = pwd_edit.getText().toString();
		if (!StringUtil.checkStr(name)){
			ToastUtil.showToast(mActivity, 0 , "名称不能为空", true);
		}else if (StringUtil.isChineseChar(name) && (name.length() < 2 || name.length() > 8)){
				ToastUtil.showToast(mActivity, 0 , "请输入有效的名称", true);
		}else if (!StringUtil.isChineseChar(name) && ( name.length() < 4 || name.length() > 16)){
			ToastUtil.showToast(mActivity, 0 , "请输入有效的名称", true);
		}else if (!StringUtil.checkStr(pwd) || pwd.length() < 6 || pwd.length() > 16){
			ToastUtil.showToast(mActivity, 0 , "请输入6-16位的密码", true);
		}else{
			
			new AsyUpdate(mActivity, "").execute();
		}
		
	}

	private class AsyUpdate extends MyAsyncTask{

		protected AsyUpdate(Context context, String message) {
			super(context, message);
		}

		@Override
		protected Object doInBackground(Object... objs) {
			
			return mUserJsonService.user2_updateNameAndPassword(name, pwd);
		}
		
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			JSONObject json = (JSONObject) result;
			if (json == null ){
				return;
			}
			// Only code 200 counts as success; any other code shows nothing here.
			if (200 ==  json.optInt("code")){
				
				ToastUtil.showToast(mActivity, 0 , "名称和密码设置成功", true);
				// Closes the recorded registration activities before starting the service and the
				// home screen.
				ActivityRecord.activityFinish(ActivityRecord.loginList);
				
				mActivity.startService(new Intent(mActivity,AppService.class));
				IntentUtil.activityForward(mActivity, MainHomeActivity.class , null, true);
				
			}
			
		}
		

		
	}

	@Override
	protected int setContentView() {
		return R.layout.reg2;
	}
	
}
