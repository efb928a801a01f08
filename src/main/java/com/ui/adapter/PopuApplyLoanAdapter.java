package com.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;

import org.json.JSONObject;

/**
 * One row per {label} of a popup list.
 */
public class PopuApplyLoanAdapter extends MyBaseAdapter {

	public PopuApplyLoanAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.popu_apply_loan_item, null);
		}
		JSONObject item = (JSONObject) dataList.get(position);
		((TextView) convertView.findViewById(R.id.label_text)).setText(item.optString("label"));
		return convertView;
	}
}
