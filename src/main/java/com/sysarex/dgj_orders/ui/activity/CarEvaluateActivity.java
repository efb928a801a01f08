/*
 * Shows the car_evaluate layout under a title bar; the only action is the left image, which closes
 * the screen.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.sysarex.dgj_orders.R;

/**
 * 汽车估值（ToolsActivity第二格）。工具接口（ToolsJsonService）没有汽车估值的请求，
 * 代码中也没有说明它查询什么，所以本页只有标题栏。
 */
public class CarEvaluateActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
		mHeadView.setCentreTextView("汽车估值");
		mHeadView.hideRightTextView();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftImg) {
			finish();
		}
	}

	@Override
	protected int setContentView() {
		return R.layout.car_evaluate;
	}
}
