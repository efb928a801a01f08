/*
 * Supplies two ranking pages, each a new DtRankFg whose "dtRankType" argument comes from its
 * position, with titles taken from a two-element array.
 */
package com.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ui.fragment.DtRankFg;

public class DtRankFgAdapter extends FragmentPagerAdapter {
	/**
	 * Page titles indexed by position. The page count follows this array's length.
	 */
	private String[] naviContent = { "周榜单", "月榜单"};
	private boolean isVipOrder;

	public DtRankFgAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		DtRankFg fg = new DtRankFg();
		Bundle bundle = new Bundle();
		// Position 0 maps to 0 and any other position to 1. With two pages this equals the
		// position.
		bundle.putInt("dtRankType", 0==position?0:1);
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
