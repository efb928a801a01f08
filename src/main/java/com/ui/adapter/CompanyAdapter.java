package com.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;

import org.json.JSONObject;

/**
 * Company search results ({name, icon, id}) followed by one last row that means "use the typed
 * company name".
 */
public class CompanyAdapter extends MyBaseAdapter {

	public CompanyAdapter(Activity context) {
		super(context);
	}

	@Override
	public int getCount() {
		return super.getCount() + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.company_item, parent, false);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		TextView name_text = (TextView) convertView.findViewById(R.id.name_text);
		if (position == getCount() - 1) {
			img.setVisibility(View.GONE);
			name_text.setText("使用输入的公司全称");
		} else {
			JSONObject obj = dataList.get(position);
			img.setVisibility(View.VISIBLE);
			mImgLoad.loadImg(img, obj.optString("icon"), R.drawable.fangkuai_tuzi);
			name_text.setText(obj.optString("name"));
		}
		return convertView;
	}
}
