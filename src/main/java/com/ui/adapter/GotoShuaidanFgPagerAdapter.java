/*
 * Supplies a two-tab pager whose titles and count come from naviContent. Position 0 gets an
 * ImportedSdFg, and any other position gets an ImportNewSdFg.
 */
package com.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ui.fragment.ImportNewSdFg;
import com.ui.fragment.ImportedSdFg;

public class GotoShuaidanFgPagerAdapter extends FragmentPagerAdapter {

	private final String[] naviContent = {"已导入单子", "导入新单"};

	public GotoShuaidanFgPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// A fresh fragment is built on each call. FragmentPagerAdapter asks for one only when it
		// holds no stored fragment for that position.
		if (0 == position) {
			ImportedSdFg fg = new ImportedSdFg();
			return fg;
		} else{
			ImportNewSdFg fg = new ImportNewSdFg();
			return fg;
		}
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
