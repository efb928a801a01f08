package com.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;

import org.json.JSONArray;

import java.util.HashMap;

/**
 * Option grid of the order settings: one cell per {label, value}. A cell shows as chosen when it
 * is the single selection or is marked true in selectedMaps (multi-select grids).
 */
public class OrderSettingAdapter extends BaseAdapter {

	public HashMap<Integer, Boolean> selectedMaps = new HashMap<Integer, Boolean>();

	private LayoutInflater mInflater;
	private JSONArray array;
	private int selection = -1;

	public OrderSettingAdapter(Activity context, JSONArray array) {
		this.mInflater = LayoutInflater.from(context);
		this.array = array;
	}

	/** 单选位置，-1为不选 */
	public void setSelection(int selection) {
		this.selection = selection;
	}

	@Override
	public int getCount() {
		return array == null ? 0 : array.length();
	}

	@Override
	public Object getItem(int position) {
		return array.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.order_setting_item, parent, false);
		}
		TextView textview = (TextView) convertView.findViewById(R.id.textview);
		textview.setText(array.optJSONObject(position).optString("label"));
		Boolean multi = selectedMaps.get(position);
		boolean chosen = position == selection || (multi != null && multi);
		textview.setSelected(chosen);
		textview.setTextColor(chosen ? Color.parseColor("#FF6A2C") : Color.parseColor("#666666"));
		textview.setBackgroundColor(chosen ? Color.parseColor("#FFE9DF") : Color.parseColor("#F2F2F2"));
		return convertView;
	}
}
