package com.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;

/**
 * One row per {label, value} option, showing the label.
 */
public class PopuApplyLoanAdapter extends MyBaseAdapter {

	public PopuApplyLoanAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.popu_apply_loan_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.textview)).setText(dataList.get(position).optString("label"));
		return convertView;
	}
}
