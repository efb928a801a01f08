/*
 * Supplies a two-page pager in which every position gets a fresh MyOrderDetailFg; the position is
 * ignored.
 */
package com.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ui.fragment.MyOrderDetailFg;

public class ConversationFgAdapter extends FragmentPagerAdapter{
    public ConversationFgAdapter(FragmentManager fm) {
        super(fm);
    }
    
    @Override
    public Fragment getItem(int position) {
        return new MyOrderDetailFg();
    }
    
    @Override
    public int getCount() {
        return 2;
    }
}
