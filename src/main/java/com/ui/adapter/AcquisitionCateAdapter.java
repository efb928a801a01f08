package com.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;

/**
 * The fixed business-card categories of the acquisition tools grid. Cell n stands for
 * classification n+1.
 */
public class AcquisitionCateAdapter extends BaseAdapter {

	private static final String[] NAMES = { "名片", "海报", "节日", "早晚安" };
	private static final String[] COLORS = { "#4A90E2", "#FF6A2C", "#E02020", "#2BA84A" };

	private LayoutInflater mInflater;

	public AcquisitionCateAdapter(Activity context) {
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return NAMES.length;
	}

	@Override
	public Object getItem(int position) {
		return NAMES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.acquisition_cate_item, parent, false);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		TextView textview = (TextView) convertView.findViewById(R.id.textview);
		GradientDrawable icon = new GradientDrawable();
		icon.setShape(GradientDrawable.OVAL);
		icon.setColor(Color.parseColor(COLORS[position]));
		img.setBackgroundDrawable(icon);
		textview.setText(NAMES[position]);
		return convertView;
	}
}
