package com.sysarex.dgj_orders.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.constants.GlobalFlag;
import com.sysarex.dgj_orders.R;

/**
 * 产品提交成功: AddPdFg forwards here after a submit and closes the form. Returning marks the
 * product list for a refresh (PdManageActivity reloads on GlobalFlag.pd_add_success).
 */
public class PdCommitSucessActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		GlobalFlag.pd_add_success = true;
		mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
		mHeadView.setCentreTextView("提交成功");
		mHeadView.hideRightBtn();
		findViewById(R.id.back_text).setOnClickListener(this);
	}

	@Override
	protected int setContentView() {
		return R.layout.pd_commit_sucess;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftImg:
		case R.id.back_text:
			finish();
			break;
		}
	}
}
