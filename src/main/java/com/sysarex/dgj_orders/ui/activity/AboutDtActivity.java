/*
 * Shows the app version, a folding user-agreement section loaded on demand, and a link to the
 * contact screen. Taps arrive in onClick. The agreement row hides the text if it is showing, shows
 * it if it is already loaded, and otherwise starts AsyConvention, which fetches the text on a
 * background thread and reveals it on success.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.AppConfig;
import com.net.service.UserJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.view.MyAsyncTask;
import com.utils.IntentUtil;
import com.utils.StringUtil;

/**
 * 关于电兔: the app version, the user agreement (convention_detail) and the way to contact us.
 */
public class AboutDtActivity extends BaseActivity implements View.OnClickListener {

	private TextView convention_text;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
		mHeadView.setCentreTextView("关于电兔");
		mHeadView.hideRightBtn();

		((TextView) findViewById(R.id.version_text)).setText("V" + AppConfig.APP_VERSION);
		convention_text = (TextView) findViewById(R.id.convention_text);
		// Starts hidden; onClick uses the emptiness of the text, not this visibility, to decide
		// whether the agreement still has to be loaded.
		convention_text.setVisibility(View.GONE);
		findViewById(R.id.convention_ll).setOnClickListener(this);
		findViewById(R.id.contact_ll).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.leftImg:
				finish();
				break;
			case R.id.convention_ll:
				// The agreement is fetched on the first tap; later taps fold it in and out.
				if (convention_text.getVisibility() == View.VISIBLE) {
					convention_text.setVisibility(View.GONE);
				} else if (StringUtil.checkStr(convention_text.getText().toString())) {
					convention_text.setVisibility(View.VISIBLE);
				} else {
					// Nothing is shown until the task finishes; if the result is empty the text
					// stays empty, so the next tap tries to load again.
					new AsyConvention(mActivity, "").execute();
				}
				break;
			case R.id.contact_ll:
				IntentUtil.activityForward(mActivity, ContactDTActivity.class, null, false);
				break;
		}
	}

	private class AsyConvention extends MyAsyncTask {
		protected AsyConvention(Context context, String msg) {
			super(context, msg);
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			// Runs off the main thread; its String result reaches onPostExecute on the main
			// thread.
			return new UserJsonService(mActivity).convention_detail();
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// An empty result leaves the section hidden and its text empty, which keeps the next
			// tap on the load branch.
			if (!StringUtil.checkStr((String) result))
				return;
			convention_text.setText((String) result);
			convention_text.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected int setContentView() {
		return R.layout.about_dt;
	}
}
