/*
 * Supplies four fragment pages and their tab titles for a ViewPager, one page per entry of
 * naviContent.
 */
package com.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ui.fragment.MyOrderFg;
import com.ui.fragment.NewDanFg;

public class MyOrderPageAdapter extends FragmentPagerAdapter {
    private String[] naviContent = { "普通", "新物种", "我的关注", "我的专属" };

    public MyOrderPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Page 1 gets a NewDanFg with its header hidden and type 2. Pages 0, 2 and 3 share
        // MyOrderFg and are told apart only by the pos argument, which keeps the pager index, so
        // MyOrderFg sees 0, 2 or 3, never 1.
        if (position == 1) {
            fragment = new NewDanFg();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isHideHeader", true);
            bundle.putInt("type", 2);
            fragment.setArguments(bundle);
        } else {
            fragment = new MyOrderFg();
            Bundle bundle = new Bundle();
            bundle.putInt("pos", position);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return naviContent[position];
    }

    // 反回标签个数
    @Override
    public int getCount() {
        return naviContent.length;
    }
}
