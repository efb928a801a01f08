/*
 * Shows a list of product JSON objects as rows: the company icon, the product name, an amount
 * range, a credit note and a status badge picked from authFlag. getView inflates a row only when
 * the list gives no recycled view, and caches the row's child views in a ViewHolder kept as the
 * view's tag. bindViewData then fills those views from the adapter's dataList entry for that
 * position.
 */
package com.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;
import com.utils.StringUtil;

import org.json.JSONObject;

public class UnOrderPdAdapter extends MyBaseAdapter {

	public UnOrderPdAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
		// A recycled convertView already holds its ViewHolder in its tag, so the findViewById
		// lookups run only once per inflated row.
		if (convertView == null) {
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.un_order_pd_item, null);
            vh.img = (ImageView) convertView.findViewById(R.id.img);
            vh.status_text = (TextView) convertView.findViewById(R.id.status_text);
            vh.text1 = (TextView) convertView.findViewById(R.id.text1);
            vh.text2 = (TextView) convertView.findViewById(R.id.text2);
            vh.text3 = (TextView) convertView.findViewById(R.id.text3);
            convertView.setTag(vh);
        }else {
            vh = (ViewHolder) convertView.getTag();
        }
        bindViewData(position, vh);
		return convertView;
	}

    private void bindViewData(int position,ViewHolder vh) {
        // optString and optInt give an empty string or 0 for missing keys, so a row with no
        // amountMin shows 0 as its lower bound.
        JSONObject obj = dataList.get(position);
        String companyIcon = obj.optString("companyIcon");
        String companyName = obj.optString("companyName");
        String name = obj.optString("name");
        int amountMin = obj.optInt("amountMin");
        int amountMax = obj.optInt("amountMax");
        String creditRecordF = obj.optString("creditRecordF");
        int authFlag = obj.optInt("authFlag");

        mImgLoad.loadImg(vh.img, companyIcon, R.drawable.fangkuai_tuzi);
        // Text is cleared first because a recycled row still shows the previous item's values when
        // the new name fails checkStr.
        vh.text1.setText("");
        if(StringUtil.checkStr(name)){
            vh.text1.setText(name + "");
        }
        // For example, amountMin 1000 and amountMax 5000 give "1000元~5000元".
        vh.text2.setText(amountMin + "元~" + amountMax + "元");
        vh.text3.setText("");
        if(StringUtil.checkStr(creditRecordF)){
            vh.text3.setText(creditRecordF + "");
        }
        // The badge is made visible again on every bind because the last branch may have hidden it
        // for an earlier item in this recycled row.
        vh.status_text.setVisibility(View.VISIBLE);
        // An authFlag of 0, which is also the value when the key is missing, gets the in-progress
        // badge. Both 1 and -1 get the same fail badge. Any other value, such as 2, hides the
        // badge but keeps its space.
        if(0 == authFlag){
            vh.status_text.setBackgroundResource(R.drawable.pd_exam_ing);
        }else if(1 == authFlag){
            vh.status_text.setBackgroundResource(R.drawable.pd_exam_fail);
        }else if(-1 == authFlag){
            vh.status_text.setBackgroundResource(R.drawable.pd_exam_fail);
        }else{
            vh.status_text.setVisibility(View.INVISIBLE);
        }
    }

    static final class ViewHolder {
        ImageView img;
        TextView status_text;
        TextView text1;
        TextView text2;
        TextView text3;
    }
}
