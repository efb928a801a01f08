package com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;

import org.json.JSONObject;

/**
 * 首页订单一行底部的格子：期限、单笔收益、芝麻分、已抢人数
 */
public class BottomGridAdapter extends BaseAdapter {

	private static final String[] keys = { "期限(月)", "收益(兔币)", "芝麻分", "已抢人数" };

	private LayoutInflater mInflater;
	private JSONObject order;

	public BottomGridAdapter(Context context, JSONObject order) {
		this.mInflater = LayoutInflater.from(context);
		this.order = order;
	}

	@Override
	public int getCount() {
		return keys.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.bottom_grid_item, null);
		TextView key_text = (TextView) view.findViewById(R.id.key_text);
		TextView value_text = (TextView) view.findViewById(R.id.value_text);
		key_text.setText(keys[position]);
		String value;
		if (0 == position) {
			value = String.valueOf(order.optInt("term"));
		} else if (1 == position) {
			value = String.valueOf(order.optInt("thriftPrice"));
		} else if (2 == position) {
			int zmxyScore = order.optInt("zmxyScore");
			value = zmxyScore > 0 ? String.valueOf(zmxyScore) : "无";
		} else {
			value = String.valueOf(order.optInt("investCount"));
		}
		value_text.setText(value);
		return view;
	}
}
