/*
 * Creates one SimlarOrderDetailFg page per object in the given JSONArray and hands each fragment
 * its object as JSON text under simOrderDetaItemData, since a Bundle cannot hold a JSONObject
 * directly. A null array gives zero pages.
 */
package com.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ui.fragment.SimlarOrderDetailFg;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类似注册订单详情
 */
public class SimlarOrderDetailFgAdapter extends FragmentPagerAdapter {
    private JSONArray array;

    public SimlarOrderDetailFgAdapter(FragmentManager fm, JSONArray array) {
        super(fm);
        this.array = array;
    }

    @Override
    public Fragment getItem(int position) {
        SimlarOrderDetailFg fg = new SimlarOrderDetailFg();
        Bundle bundle = new Bundle();
        // FragmentPagerAdapter calls getItem only for pages it has not already created.
        JSONObject json = array.optJSONObject(position);
        bundle.putString("simOrderDetaItemData", json.toString());
        fg.setArguments(bundle);
        return fg;
    }

    @Override
    public int getCount() {
        if(array == null) {
            return 0;
        }

        return array.length();
    }
}
