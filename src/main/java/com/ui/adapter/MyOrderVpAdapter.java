/*
 * Supplies a two-page pager of MyOrderFg pages, where position 0 passes 1 to the fragment and any
 * other position passes -1.
 */
package com.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ui.fragment.MyOrderFg;

public class MyOrderVpAdapter extends FragmentPagerAdapter{
    public MyOrderVpAdapter(FragmentManager fm) { 
        super(fm);
    }
    @Override
    public Fragment getItem(int position) {
    	// Any position other than 0 takes the -1 branch, including values beyond the count.
    	if (position==0) 
    		return new MyOrderFg(1);
    	else
    		return new MyOrderFg(-1);
    }
    @Override
    public int getCount() {
        return 2;
    }
}
