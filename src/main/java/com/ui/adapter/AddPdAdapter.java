package com.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ui.fragment.AddPdFg;
import com.ui.fragment.CompanyPdFg;

/**
 * AddPdActivity's two tabs: 0 公司产品 (CompanyPdFg), 1 手动添加 (AddPdFg, filled from pd_data when a
 * rejected product is edited again).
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
