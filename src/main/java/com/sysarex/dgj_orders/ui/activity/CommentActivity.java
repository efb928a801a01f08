/*
 * Lets the user write a review for an order and sends it with UserJsonService.qd_invest_comment in
 * a background task. On success it sets GlobalFlag.has_comment and closes the screen; on failure
 * the screen stays open so the user can try again.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.constants.GlobalFlag;
import com.net.service.UserJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.view.MyAsyncTask;
import com.utils.StringUtil;
import com.utils.ToastUtil;

public class CommentActivity extends BaseActivity implements View.OnClickListener {

	private int order_id;
	private EditText comment_edit;
	/**
	 * The background task reads this field, so it holds the text captured when the button was
	 * tapped.
	 */
	private String comment;
	private UserJsonService mUserService;

	@Override
	protected void onInit(Bundle b) {
		super.onInit(b);
		mUserService = new UserJsonService(mActivity);
		initParams();
		initView();
	}

	private void initParams() {
		Bundle bundle = getIntent().getExtras();
		if (bundle == null)
			return;
		// Without extras, or without the "order_id" key, order_id stays 0 and that value is the
		// one submitted.
		order_id = bundle.getInt("order_id");
	}

	private void initView() {
		mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
		mHeadView.setCentreTextView("提交评价");
		mHeadView.hideRightTextView();
		comment_edit = (EditText) findViewById(R.id.comment_edit);
		findViewById(R.id.comment_text).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftImg:
			finish();
			break;

		case R.id.comment_text:
			comment();
			break;
		}
	}

	private void comment() {
		comment = comment_edit.getText().toString();
		// Input that fails StringUtil.checkStr shows a toast and sends nothing.
		if (!StringUtil.checkStr(comment)) {
			ToastUtil.showToast(mActivity, 0, "请输入您的评价", true);
			return;
		}
		new AsyComment(mActivity, "").execute();
	}

	@Override
	protected int setContentView() {
		return R.layout.comment;
	}

	private class AsyComment extends MyAsyncTask {

		protected AsyComment(Context mContext, String msg) {
			super(mContext, msg);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return mUserService.qd_invest_comment(order_id, comment);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			String msg = "评价失败";
			// The service result is read as a Boolean. A toast is shown in both cases, and on
			// success it appears after finish.
			if ((Boolean) result) {
				msg = "评价成功";
				GlobalFlag.has_comment = true;
				finish();
			}
			ToastUtil.showToast(mActivity, 0, msg, true);
		}

	}

}
