package com.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Company search results of ChooseCompanytivity, plus one last row that takes the typed name as
 * the company.
 */
public class CompanyAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<JSONObject> dataList;

	public CompanyAdapter(Activity context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<JSONObject> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return (dataList == null ? 0 : dataList.size()) + 1;
	}

	@Override
	public Object getItem(int position) {
		return position < getCount() - 1 ? dataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.company_item, null);
		}
		TextView name_text = (TextView) convertView.findViewById(R.id.name_text);
		if (position == getCount() - 1) {
			name_text.setText("没有找到？使用输入的公司全称");
		} else {
			name_text.setText(dataList.get(position).optString("name"));
		}
		return convertView;
	}
}
