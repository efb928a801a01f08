/*
 * Utility menu with a header back button and two entries. One entry opens SbQueryActivity. The
 * other opens WebviewActivity with a title and the URL from NetUrl.breach_person_search(), passed
 * as the "head_name" and "web_url" extras.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.net.NetUrl;
import com.sysarex.dgj_orders.R;
import com.utils.IntentUtil;

public class ToolsCollectionsActivity extends BaseActivity implements View.OnClickListener {
	
	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);

		initView();
	}

	private void initView() {
		mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
		mHeadView.setCentreTextView("实用工具");
		mHeadView.hideRightBtn();

		findViewById(R.id.sbQueryLL).setOnClickListener(this);
		findViewById(R.id.dishonestDebtorQueryLL).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One handler serves the back button and both entries, chosen by view id; any other id
		// does nothing.
		if (v.getId() == R.id.leftImg) {
			finish();
		} else if (v.getId() == R.id.sbQueryLL) {
			IntentUtil.activityForward(mActivity, SbQueryActivity.class, null, false);
		} else if (v.getId() == R.id.dishonestDebtorQueryLL) {
			// The extras give WebviewActivity the page title and the URL to load.
			Bundle mBundle = new Bundle();
			mBundle.putString("head_name", "失信被执行人查询");
			mBundle.putString("web_url", NetUrl.breach_person_search());
			IntentUtil.activityForward(mActivity, WebviewActivity.class, mBundle, false);
		}

	}


	@Override
	protected int setContentView() {
		return R.layout.tools_collection;
	}
}
