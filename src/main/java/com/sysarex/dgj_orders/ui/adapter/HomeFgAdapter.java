/*
 * Supplies two pages of HomeOrderFg. Position 0 builds one with -1000 and every other position
 * builds one with 0, the fragment's only constructor argument.
 */
package com.sysarex.dgj_orders.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sysarex.dgj_orders.ui.fragment.HomeOrderFg;

public class HomeFgAdapter extends FragmentPagerAdapter {
	public HomeFgAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int arg0) {
		Fragment fg;
		if(arg0==0){
			fg = new HomeOrderFg(-1000);
		}else{
			fg = new HomeOrderFg(0);
		}
		return fg;
	}

	@Override
	public int getCount() {
		return 2;
	}

}
