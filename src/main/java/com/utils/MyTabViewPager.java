package com.utils;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sysarex.dgj_orders.R;

/**
 * Wires the ViewPager (id viewpager) and the tab strip (id tabLayout) found in root: one tab per
 * page, titled by the adapter's getPageTitle.
 */
public class MyTabViewPager {

	private View root;
	private ViewPager mViewPager;

	public MyTabViewPager(View root) {
		this.root = root;
	}

	/** offscreenPageLimit is the number of pages kept alive on each side of the current one. */
	public void initView(FragmentPagerAdapter adapter, int offscreenPageLimit) {
		mViewPager = (ViewPager) root.findViewById(R.id.viewpager);
		TabLayout tabLayout = (TabLayout) root.findViewById(R.id.tabLayout);
		mViewPager.setAdapter(adapter);
		mViewPager.setOffscreenPageLimit(offscreenPageLimit);
		tabLayout.setupWithViewPager(mViewPager);
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}
}
