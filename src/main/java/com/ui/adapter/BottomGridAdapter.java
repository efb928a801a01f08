package com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;
import com.utils.StringUtil;

import org.json.JSONObject;

/**
 * The five key/value cells under an order row: city, term, turnover (or monthly salary), credit
 * and collateral (or social security). useType 0 switches cells 2 and 4 to the salary pair.
 */
public class BottomGridAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private JSONObject obj;

	public BottomGridAdapter(Context context, JSONObject obj) {
		this.mInflater = LayoutInflater.from(context);
		this.obj = obj;
	}

	@Override
	public int getCount() {
		return 5;
	}

	@Override
	public Object getItem(int position) {
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.bottom_grid_item, parent, false);
		}
		TextView key_text = (TextView) convertView.findViewById(R.id.key_text);
		TextView value_text = (TextView) convertView.findViewById(R.id.value_text);
		int useType = obj.optInt("useType");
		if (0 == position) {
			String city = obj.optString("city");
			key_text.setText("城市");
			value_text.setText(StringUtil.checkStr(city) ? city : "全国");
		} else if (1 == position) {
			String term = obj.optString("term");
			key_text.setText("期限(月)");
			value_text.setText(StringUtil.checkStr(term) ? term : "无");
		} else if (2 == position) {
			String income = obj.optString("income");
			key_text.setText(useType == 0 ? "月工资(元)" : "年流水(万元)");
			value_text.setText("￥" + income);
		} else if (3 == position) {
			key_text.setText("信用");
			value_text.setText(obj.optString("creditRecord"));
		} else {
			if (useType == 0) {
				key_text.setText("社保");
				value_text.setText(obj.optString("socialSecurityAge"));
			} else {
				key_text.setText("抵押");
				value_text.setText(obj.optString("guaranteeType"));
			}
		}
		return convertView;
	}
}
