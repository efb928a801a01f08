package com.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;

/**
 * Rows of a choice list popup (PopuList): one row per {label, value}, showing the label.
 */
public class PopuChooseListAdapter extends MyBaseAdapter {

	public PopuChooseListAdapter(Context c) {
		super(c);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.popu_list_item, parent, false);
		}
		TextView textview = (TextView) convertView.findViewById(R.id.textview);
		textview.setText(dataList.get(position).optString("label"));
		return convertView;
	}
}
