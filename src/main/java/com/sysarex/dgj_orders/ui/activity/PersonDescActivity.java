/*
 * Edits the user's personal description, with one header button whose text is the mode: 修改 unlocks
 * the field and 保存 submits it. The field starts from the locally stored description; if that is
 * non-empty, the field is locked and the button reads 修改. A successful submit stores the text
 * locally and locks the field again. Leaving by the header back button or the back key returns
 * content with result code 2.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.db.service.UserDataService;
import com.net.service.UserJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.view.MyAsyncTask;
import com.utils.EdittextUtil;
import com.utils.StringUtil;
import com.utils.ToastUtil;

/**
 * 我的描述
 * 
 * 
 */
public class PersonDescActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String save_str = "保存";
	private static final String modify_str = "修改";
	private EditText content_edit;
	private String description;
	/**
	 * Only commit sets content, so leaving without a submit attempt returns an empty description;
	 * after a failed submit it returns the attempted text.
	 */
	private String content = "";
	private TextView rightText;
	// 全局引用
	private UserJsonService mUserJsonService;
	private UserDataService mUserDataService;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);		
		mUserJsonService = new UserJsonService(mActivity);
		mUserDataService = new UserDataService(mActivity);
		initParams();
		initView();
	}

	private void initParams() {
		this.description = mUserDataService.getPersonDesc();
	}

	private void initView() {
		mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
		mHeadView.setCentreTextView("我的描述");

		rightText = (TextView) findViewById(R.id.rightText);
		rightText.setText(save_str);
		rightText.setOnClickListener(this);
		content_edit = (EditText) findViewById(R.id.content_edit);
		// Editing is enabled by default and is locked only when a stored description exists.
		setEdittext(true);
		if (StringUtil.checkStr(description)) {
			content_edit.setText(description);
			rightText.setText(modify_str);
			setEdittext(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftImg:
			back_result();
			break;
		case R.id.rightText:
			// The button's own text decides the action, so its label and the editable state must
			// change together.
			if (modify_str.equals(rightText.getText().toString())) {
				rightText.setText(save_str);
				setEdittext(true);
			} else {
				commit();
			}
			break;
		}
	}

	/**
	 * 返回数据
	 */
	private void back_result() {
		Intent data = new Intent();
		data.putExtra("description", content);
		// Result code 2 with the extra "description" is what the caller receives.
		mActivity.setResult(2, data);
		finish();
	}

	/**
	 * 提交
	 */
	private void commit() {
		content = content_edit.getText().toString();
		// Empty input shows a toast and sends nothing.
		if (!StringUtil.checkStr(content)) {
			ToastUtil.showToast(mActivity, 0, "请输入内容哦~", true);
			return;
		}
		new AsyCommit(mActivity, "").execute();
	}

	private class AsyCommit extends MyAsyncTask {

		protected AsyCommit(Context context, String message) {
			super(context, message);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return mUserJsonService.user2_updateDesc(content);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			boolean flag = (Boolean) result;
			// On failure nothing changes: the field stays editable, the button stays 保存, and local
			// storage is not updated.
			if (flag) {
				setEdittext(false);
				rightText.setText(modify_str);
				// 保存个人描述
				mUserDataService.savePersonDesc(content);

				ToastUtil.showToast(mActivity, 0, "提交成功", true);
			}
		}
	}

	/**
	 * 是否可以编辑
	 * 
	 * @param flag
	 */
	private void setEdittext(boolean flag) {
		EdittextUtil.setEditTextEditable(content_edit, flag);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key returns the same result as the header back button, then default key
			// handling runs.
			back_result();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected int setContentView() {
		return R.layout.person_desc;
	}
}
