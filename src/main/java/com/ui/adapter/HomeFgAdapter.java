/*
 * Supplies two pager tabs that both show HomeOrderFg, differing only in the "status" argument each
 * fragment receives.
 */
package com.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ui.fragment.HomeOrderFg;

public class HomeFgAdapter extends FragmentPagerAdapter {

	private String[] naviContent = {"可抢订单", "全部订单"};

	public HomeFgAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		HomeOrderFg fg = new HomeOrderFg();
		Bundle bundle = new Bundle();
		// Position 0 gets status 0 and every other position gets -1000. getCount ties the tab
		// count to naviContent, so each tab has a title.
		if (position == 0) {
			bundle.putInt("status", 0);
		} else {
			bundle.putInt("status", -1000);
		}
		fg.setArguments(bundle);
		return fg;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return naviContent[position];
	}

	@Override
	public int getCount() {
		return naviContent.length;
	}

}
