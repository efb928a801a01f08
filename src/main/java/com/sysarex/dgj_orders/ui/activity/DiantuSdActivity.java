/*
 * Shows two pages of lists in a ViewPager, with tabs linked to it, plus a button that opens
 * GotoShuaidanActivity. onResume reads the static flag UserData.sdImporteAndSdSuccess, clears it,
 * and sends a refresh broadcast for the lists to handle.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.db.UserData;
import com.sysarex.dgj_orders.R;
import com.ui.adapter.DiantuSdFgPagerAdapter;
import com.utils.IntentUtil;

/**
 * 点图甩单：所有甩单 / 已联系 两页（DiantuSdFgPagerAdapter），底部“我要甩单”进入GotoShuaidanActivity
 */
public class DiantuSdActivity extends BaseActivity implements View.OnClickListener {

	private TabLayout tabLayout;
	private ViewPager viewPager;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
		mHeadView.setCentreTextView("点图甩单");
		mHeadView.hideRightBtn();

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		viewPager.setAdapter(new DiantuSdFgPagerAdapter(getSupportFragmentManager()));
		// Links the tabs to the pager, so tab selection and swiping stay in step and the tab
		// titles come from the adapter.
		tabLayout.setupWithViewPager(viewPager);
		findViewById(R.id.goto_shuaidan_text).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 导入并甩单成功（ImportNewSdFg关闭了我要甩单页）：通知列表从第一页刷新
		if (UserData.sdImporteAndSdSuccess) {
			// The flag is cleared before the broadcast, so one successful import triggers exactly
			// one refresh, however often the screen resumes later.
			UserData.sdImporteAndSdSuccess = false;
			sendBroadcast(new Intent("com.sysarex.dgj_orders.sdImporteAndSdSuccessToRefreshAction"));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftImg) {
			finish();
		} else if (v.getId() == R.id.goto_shuaidan_text) {
			IntentUtil.activityForward(mActivity, GotoShuaidanActivity.class, null, false);
		}
	}

	@Override
	protected int setContentView() {
		return R.layout.shuaidan;
	}
}
