package com.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * Option grid over {label, value} rows. A row is highlighted when it is the single selection or
 * marked true in selectedMaps (the multi-select grids keep their picks there).
 */
public class OrderSettingAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private JSONArray array;
	private int selection = -1;
	public HashMap<Integer, Boolean> selectedMaps = new HashMap<Integer, Boolean>();

	public OrderSettingAdapter(Activity activity, JSONArray array) {
		this.mInflater = LayoutInflater.from(activity);
		this.array = array;
	}

	/** -1 clears the single selection. */
	public void setSelection(int position) {
		this.selection = position;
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
		boolean selected = position == selection || Boolean.TRUE.equals(selectedMaps.get(position));
		textview.setSelected(selected);
		textview.setBackgroundResource(selected ? R.drawable.corner_orange_red_bg : R.drawable.corner_gray_line_white_bg);
		textview.setTextColor(selected ? Color.WHITE : Color.parseColor("#333333"));
		return convertView;
	}
}
