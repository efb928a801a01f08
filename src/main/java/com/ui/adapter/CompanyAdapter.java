package com.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;
import com.utils.StringUtil;

import org.json.JSONObject;

/**
 * 公司搜索结果；最后多一行“使用输入的名称”，ChooseCompanytivity 按 getCount()-1 识别它。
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
			convertView = mInflater.inflate(R.layout.choose_company_item, null);
		}
		ImageView company_img = (ImageView) convertView.findViewById(R.id.company_img);
		TextView company_text = (TextView) convertView.findViewById(R.id.company_text);

		if (getCount() - 1 == position) {
			company_img.setVisibility(View.GONE);
			company_text.setText("使用输入的名称（请填写营业执照上的公司全称）");
			return convertView;
		}

		JSONObject obj = dataList.get(position);
		String icon = obj.optString("icon");
		if (StringUtil.isHttpUrl(icon)) {
			company_img.setVisibility(View.VISIBLE);
			mImgLoad.loadImg(company_img, icon, R.drawable.fangkuai_tuzi);
		} else {
			company_img.setVisibility(View.GONE);
		}
		company_text.setText(obj.optString("name") + "");
		return convertView;
	}
}
