package com.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;

/**
 * 名片分类：节日、商务、搞笑、其他（与StaggerRecyleAdapter的classification 1~4一致），
 * 点击第position格打开classification为position+1的分类列表
 */
public class AcquisitionCateAdapter extends BaseAdapter {

	private static final String[] cates = { "节日", "商务", "搞笑", "其他" };

	private Activity mActivity;

	public AcquisitionCateAdapter(Activity activity) {
		this.mActivity = activity;
	}

	@Override
	public int getCount() {
		return cates.length;
	}

	@Override
	public Object getItem(int position) {
		return cates[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.acquisition_cate_item, parent, false);
		}
		TextView cate_text = (TextView) convertView.findViewById(R.id.cate_text);
		cate_text.setText(cates[position]);
		return convertView;
	}
}
