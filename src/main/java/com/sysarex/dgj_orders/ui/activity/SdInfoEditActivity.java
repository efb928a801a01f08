/*
 * Editing screen with a back-button header, whose content is an ImportNewSdFg given this
 * activity's intent extras as its arguments.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.sysarex.dgj_orders.R;
import com.ui.fragment.ImportNewSdFg;

public class SdInfoEditActivity extends BaseActivity implements View.OnClickListener{
	
	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		
		mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
		mHeadView.setCentreTextView("甩单编辑");
		mHeadView.hideRightBtn();
		
		// On recreation the fragment manager restores the existing fragment, so adding it again
		// would stack a second copy in group.
		if (savedInstanceState == null) {
		FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
		ImportNewSdFg mFragment = new ImportNewSdFg();
		mFragment.setArguments(getIntent().getExtras());
		mTransaction.add(R.id.group , mFragment);
		mTransaction.commit();
		}
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftImg:
			finish();
			break;
	
		default:
			break;
		}
	}

	@Override
	protected int setContentView() {
		return R.layout.sd_info_edit;
	}
	
}
