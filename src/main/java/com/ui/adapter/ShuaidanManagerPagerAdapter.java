/*
 * Builds a three-page pager of ShuaidanManagerFg fragments whose titles come from naviContent and
 * whose only argument is an sd_status code.
 */
package com.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ui.fragment.ShuaidanManagerFg;

public class ShuaidanManagerPagerAdapter extends FragmentPagerAdapter {
	private final static String[] naviContent = { "甩单中", "已中止","已甩出" };

	public ShuaidanManagerPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {

		ShuaidanManagerFg orderPage = new ShuaidanManagerFg();
		Bundle args = new Bundle();
		// Page 0 passes status 1, page 1 passes 3 and page 2 passes 4; getCount limits the pages
		// to these three.
		if (index == 0) {
			args.putInt("sd_status", 1);
		} else if (index == 1) {
			args.putInt("sd_status", 3);
		} else if (index == 2) {
			args.putInt("sd_status", 4);
		}

		orderPage.setArguments(args);
		return orderPage;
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
