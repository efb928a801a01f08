/*
 * Supplies two fragment pages with titles. Each page is a new DiantuSdFg that gets its position as
 * the "diantu_sd_type" argument, 0 for the first title and 1 for the second.
 */
package com.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ui.fragment.DiantuSdFg;

/**
 * 点图甩单分页（所有甩单和已联系）
 * 
 */
public class DiantuSdFgPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Page titles indexed by position. The page count follows this array's length.
	 */
	private static final String[] naviContent = { "所有甩单", "已联系"};

	public DiantuSdFgPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		DiantuSdFg fg = new DiantuSdFg();
		Bundle bundle = new Bundle();
		// The position is passed unchanged as the page type.
		bundle.putInt("diantu_sd_type", position);
		fg.setArguments(bundle);
		return fg;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return naviContent[position];
	}

	@Override
	public int getCount() {
		if(null==naviContent){
			return 0;
		}
		return naviContent.length;
	}
}
