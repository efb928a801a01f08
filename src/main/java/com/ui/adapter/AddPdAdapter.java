package com.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ui.fragment.AddPdFg;
import com.ui.fragment.CompanyPdFg;

/**
 * Pages of the add-product screen: 0 the company's products, 1 manual entry (or editing pd_id with
 * its pd_data).
 */
public class AddPdAdapter extends FragmentPagerAdapter {

	private int pd_id;
	private String pd_data;

	public AddPdAdapter(FragmentManager fm, int pd_id, String pd_data) {
		super(fm);
		this.pd_id = pd_id;
		this.pd_data = pd_data;
	}

	@Override
	public Fragment getItem(int position) {
		if (position == 0) {
			return new CompanyPdFg();
		}
		return new AddPdFg(pd_id, pd_data);
	}

	@Override
	public int getCount() {
		return 2;
	}
}
