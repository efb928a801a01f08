/*
 * Supplies three order-setting pages. getItem maps positions 0, 1 and 2 to xindai_type 1, 2 and 4,
 * then builds a new OrderSettingFg from map's entry for that type, the shared option_list and the
 * type. A null map or a missing key gives the fragment a null object. Being a state pager adapter,
 * it may be asked to rebuild the same page again.
 */
package com.sysarex.dgj_orders.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.sysarex.dgj_orders.ui.fragment.OrderSettingFg;
import com.sysarex.dgj_orders.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class OrderSettingFgAdapter extends FragmentStatePagerAdapter {
	private static final String TAG = "OrderSettingFgAdapter";
	
	private HashMap<Integer, JSONObject> map;
	private JSONObject option_list;
	private int xindai_type = 1;
	private HashMap<Integer, OrderSettingFg>fgMaps;
	
	public OrderSettingFgAdapter(FragmentManager fm, HashMap<Integer, JSONObject> map,
			JSONObject option_list) {
		super(fm);
		
		this.map = map;
		this.option_list = option_list;
		fgMaps = new HashMap<Integer, OrderSettingFg>();
	}

	private void addFg(ArrayList<JSONObject> list) {
		JSONObject obj = null;
		for(int i=0;i<3;i++){
			if(list!=null && i < list.size()){
				obj = list.get(i);
			}
			OrderSettingFg fg = new OrderSettingFg(obj, option_list, i+1);
			fgMaps.put(i+1, fg);
		}
		
	}

	@Override
	public OrderSettingFg getItem(int i) {
		LogUtil.d(TAG, "OrderSettingFgAdapter==getItem()==i is "+i+",xindai_type is "+xindai_type);
		// xindai_type is a field that each call overwrites, so the log above prints the value left
		// by the previous call.
		if(i==0){
			xindai_type = 1;
		}else if(1 == i){
			xindai_type = 2;
		}else if(2==i){
			xindai_type = 4;
		}
		JSONObject obj = null;
		if(map != null && map.containsKey(xindai_type)){
			obj = map.get(xindai_type);
		}
		return new OrderSettingFg(obj, option_list, xindai_type);
	}
	
	@Override
	public int getCount() {
		return 3;
	}

}
