/*
 * Fetches the verification state once in onInit through AsyAuthGet. onPostExecute turns status and
 * companyStatus into one line of state text, and shows the cause only for a rejection.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.net.service.AuthJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.view.MyAsyncTask;

import org.json.JSONObject;

/**
 * Shown after the verification form is submitted: the state of the verification as the server
 * now holds it (-2 not submitted, 0 under review, 1 passed, -1 rejected).
 */
public class RealnameVerifyResultActivity extends BaseActivity implements View.OnClickListener {

	private AuthJsonService mAuthJsonService;
	private TextView state_text, cause_text;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		mAuthJsonService = new AuthJsonService(mActivity);
		mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
		mHeadView.setCentreTextView("实名认证");
		mHeadView.hideRightBtn();
		state_text = (TextView) findViewById(R.id.state_text);
		cause_text = (TextView) findViewById(R.id.cause_text);
		loadData();
	}

	@Override
	protected void loadData() {
		super.loadData();
		new AsyAuthGet(mActivity, "").execute();
	}

	private class AsyAuthGet extends MyAsyncTask {
		protected AsyAuthGet(Context context, String msg) {
			super(context, msg);
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			// The cast in onPostExecute needs this to return a JSONObject or null.
			return mAuthJsonService.user2_authGet();
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A null result leaves both texts as the layout shows them.
			if (result == null)
				return;
			JSONObject obj = (JSONObject) result;
			// A missing status reads as -2. Any value other than 0, 1 or -1 falls to the "not
			// submitted" branch.
			int status = obj.optInt("status", -2);
			int companyStatus = obj.optInt("companyStatus", -2);
			String cause = obj.optString("cause");
			// The cause is cleared first, so it is filled only in the rejected branch.
			cause_text.setText("");
			if (0 == status) {
				state_text.setText("实名认证审核中");
			} else if (1 == status) {
				// When real-name verification has passed, the company state decides the text. For
				// example, companyStatus 1 gives company passed, 0 gives company under review, and
				// -1 or a missing value (-2) gives real-name passed.
				state_text.setText(1 == companyStatus ? "企业认证通过" : 0 == companyStatus ? "企业认证审核中" : "实名认证通过");
			} else if (-1 == status) {
				state_text.setText("审核未通过");
				cause_text.setText(cause);
			} else {
				state_text.setText("未提交认证");
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftImg) {
			finish();
		}
	}

	@Override
	protected int setContentView() {
		return R.layout.realname_verify_result;
	}
}
