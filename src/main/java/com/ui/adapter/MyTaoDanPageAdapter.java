/*
 * Supplies two ViewPager pages and their tab titles, sized by naviContent.
 */
package com.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ui.fragment.NewDanFg;
import com.ui.fragment.TaoDanFg;

public class MyTaoDanPageAdapter extends FragmentPagerAdapter {
    private String[] naviContent = { "普通", "新物种" };

    public MyTaoDanPageAdapter(FragmentManager fm) {

        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Page 0 is a TaoDanFg with no arguments. Every other position, which with a count of two
        // means only page 1, is a NewDanFg with its header hidden and type 1, unlike the type 2
        // passed by MyOrderPageAdapter.
        if (position == 0) {
            fragment = new TaoDanFg();
        } else {
            fragment = new NewDanFg();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isHideHeader", true);
            bundle.putInt("type", 1);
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
