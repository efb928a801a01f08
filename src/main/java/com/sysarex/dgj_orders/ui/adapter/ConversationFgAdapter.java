/*
 * Supplies the pager's two pages. Each is a new MyOrderDetailFg with no arguments, so both pages
 * start out alike.
 */
package com.sysarex.dgj_orders.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sysarex.dgj_orders.ui.fragment.MyOrderDetailFg;

public class ConversationFgAdapter extends FragmentPagerAdapter {
	public ConversationFgAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int arg0) {
		Fragment fg = new MyOrderDetailFg();
		return fg;
	}

	@Override
	public int getCount() {
		return 2;
	}

}
