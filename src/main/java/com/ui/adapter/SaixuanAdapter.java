/*
 * Lists OrderStatus names as rows and marks the row whose position equals mpos through
 * setSelected, so the row layout's selected state applies. getView inflates a fresh
 * my_order_status_list_item on every call and hides duigou_img on every row.
 */
package com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.model.OrderStatus;
import com.sysarex.dgj_orders.R;

import java.util.ArrayList;

public class SaixuanAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private int mpos = 0;
	private ArrayList<OrderStatus> statusList = null;
	public SaixuanAdapter(Context context, ArrayList<OrderStatus> statusList) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.statusList = statusList;
	}

	/**
	 * Only stores the position; the list shows it once rows are drawn again.
	 */
	public void setSelect(int pos) {
		mpos = pos;
	}

	@Override
	public int getCount() {
		return statusList == null ? 0 : statusList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position itself, not the OrderStatus at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = null;
		vi = mInflater.inflate(R.layout.my_order_status_list_item, null);
		TextView textView = (TextView) vi.findViewById(R.id.textview);
		textView.setText(statusList.get(position).name);
		View duigouImg = (View) vi.findViewById(R.id.duigou_img);
		textView.setSelected(mpos == position);
		duigouImg.setVisibility(View.GONE);
		return vi;
	}

}
