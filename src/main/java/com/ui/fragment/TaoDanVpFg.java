/*
 * Shows the head bar titled 底价淘单 and a tabbed ViewPager of the two pages from MyTaoDanPageAdapter,
 * built on the child fragment manager so the pages belong to this fragment.
 */
package com.ui.fragment;

import com.sysarex.dgj_orders.R;
import com.ui.adapter.MyTaoDanPageAdapter;
import com.utils.MyTabViewPager;

/**
 * 底价淘单：普通 / 新物种 两页
 */
public class TaoDanVpFg extends BaseFragment {

	@Override
	protected int setContentView() {
		return R.layout.tao_dan_vp;
	}

	@Override
	protected void initView() {
		mHeadView.setCentreTextView("底价淘单");
		MyTaoDanPageAdapter mFragmentAdapter = new MyTaoDanPageAdapter(getChildFragmentManager());
		new MyTabViewPager(findViewById(R.id.root)).initView(mFragmentAdapter, 1);
	}
}
