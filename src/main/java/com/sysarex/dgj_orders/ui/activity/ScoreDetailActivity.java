/*
 * Shows the points total from the "score" extra and opens MyPointsActivity from the records row.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;
import com.utils.IntentUtil;

/**
 * 我的积分: the points total MyFg passes as "score", and the way to the points records.
 */
public class ScoreDetailActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
		mHeadView.setCentreTextView("我的积分");
		mHeadView.hideRightBtn();

		TextView score_text = (TextView) findViewById(R.id.score_text);
		// A missing extra shows 0.
		score_text.setText(String.valueOf(getIntent().getIntExtra("score", 0)));
		findViewById(R.id.points_record_ll).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.leftImg:
				finish();
				break;
			case R.id.points_record_ll:
				IntentUtil.activityForward(mActivity, MyPointsActivity.class, null, false);
				break;
		}
	}

	@Override
	protected int setContentView() {
		return R.layout.score_detail;
	}
}
