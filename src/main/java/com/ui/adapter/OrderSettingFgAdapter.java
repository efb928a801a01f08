/*
 * Pages three OrderSettingFg fragments and rebuilds them on demand from saved state. getItem maps
 * each position to a type code and looks that code up in the fetched map. It then hands the
 * matching JSON object, the shared option list and the code to a new fragment.
 */
package com.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ui.fragment.OrderSettingFg;
import com.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class OrderSettingFgAdapter extends FragmentStatePagerAdapter{
	private static final String TAG="OrderSettingFgAdapter";
	private HashMap<Integer, OrderSettingFg> fgMaps;
	private HashMap<Integer, JSONObject> map;
	/**
	 * Overwritten by each getItem call, so its value depends on which page was built last.
	 */
	private int xindai_type=1;
	private JSONObject option_list;
	
	public OrderSettingFgAdapter(FragmentManager fm, HashMap<Integer, JSONObject> result,JSONObject option) {
		super(fm);
		this.map=result;
		this.option_list=option;
		fgMaps=new HashMap<Integer, OrderSettingFg>();
	}

	private void addFg(ArrayList<JSONObject> list){
		JSONObject jsonObject=null;
		OrderSettingFg fg;
		for (int i = 0; i < getCount(); i++) {
			if (list!=null&&i < list.size()) {
				jsonObject=list.get(i);
			}
			fg=new OrderSettingFg(jsonObject,option_list, i+1);
			fgMaps.put(i+1,fg);
		}
	}
	@Override
	public OrderSettingFg getItem(int i) {
		LogUtil.d(TAG, "OrderSettingFgAdapter=="
				+ "getItem()==i is "+i
				+",xindai_type is "+xindai_type);
		// Positions map to codes 1, 2 and 4; for example, position 2 looks up key 4. A position
		// above 2 keeps the previous call's code.
		if (i==0) { xindai_type=1;}
		else if(1==i){	xindai_type=2; }
		else if(2==i){	xindai_type=4;	}
		JSONObject jsonObject=null;
		// A missing key or a null map gives the fragment null data rather than failing.
		if (map!=null&&map.containsKey(xindai_type)) {
			jsonObject=map.get(xindai_type);
		}
		return new OrderSettingFg(jsonObject,option_list, xindai_type);
	}
	
	@Override
	public int getCount() {
		return 3;
	}
}
