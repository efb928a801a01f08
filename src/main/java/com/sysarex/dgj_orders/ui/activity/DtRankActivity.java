/*
 * Shows two pages from DtRankFgAdapter in a ViewPager with linked tabs; the left image closes the
 * screen.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sysarex.dgj_orders.R;
import com.ui.adapter.DtRankFgAdapter;

/**
 * 点图排行：周榜单 / 月榜单 两页（DtRankFgAdapter → DtRankFg）
 */
public class DtRankActivity extends BaseActivity implements View.OnClickListener {

	private TabLayout tabLayout;
	private ViewPager viewPager;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
		mHeadView.setCentreTextView("点图排行");
		mHeadView.hideRightBtn();

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		viewPager.setAdapter(new DtRankFgAdapter(getSupportFragmentManager()));
		// Tab titles and selection come from the adapter through this link.
		tabLayout.setupWithViewPager(viewPager);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftImg) {
			finish();
		}
	}

	@Override
	protected int setContentView() {
		return R.layout.dt_rank;
	}
}
