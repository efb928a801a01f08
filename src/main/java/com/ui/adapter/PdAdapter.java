/*
 * Fills pd_item rows from the productData object nested in each dataList entry: an amount range, a
 * product name, a type label and a company icon loaded through the inherited mImgLoad. getView
 * caches the four views in a ViewHolder on the row's tag and delegates all content to
 * bindViewData.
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

public class PdAdapter extends MyBaseAdapter {

    public PdAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a fresh inflation builds a holder; recycled rows reuse the one stored by setTag.
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.pd_item, null);
            holder.img = (ImageView)convertView.findViewById(R.id.img);
            holder.dk_salary_text = (TextView)convertView.findViewById(R.id.dk_salary_text);
            holder.text1 = (TextView)convertView.findViewById(R.id.text1);
            holder.text2 = (TextView)convertView.findViewById(R.id.text2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        bindViewData(position, holder);
        return convertView;
    }

    private void bindViewData(int position, ViewHolder holder) {
        // Rows without a productData object are bound as an empty object so every view is reset.
        JSONObject dataJson = dataList.get(position).optJSONObject("productData");
        if(dataJson == null) {
            dataJson = new JSONObject();
        }

        String companyIcon = dataJson.optString("companyIcon");///图片
        String type = dataJson.optString("type");
        int amountMin = dataJson.optInt("amountMin");
        int amountMax = dataJson.optInt("amountMax");
        String name = dataJson.optString("name");//名称
        String companyName = dataJson.optString("companyName");
        // Missing amounts read as 0, so an empty product shows "0元~0元"; amounts 1000 and 5000 give
        // "1000元~5000元".
        holder.dk_salary_text.setText(amountMin + "元~" + amountMax + "元");
        if(StringUtil.checkStr(name)) {
            holder.text1.setText(name);
        } else {
           holder.text1.setText("");
        }

        // Both texts are reset on every bind so a recycled row never keeps another product's name
        // or type.
        holder.text2.setText("");
        if(StringUtil.checkStr(type)) {
            holder.text2.setText("" + type);
        }

        // The companyIcon string is passed as read, even when empty, together with the
        // fangkuai_tuzi drawable resource.
        mImgLoad.loadImg(holder.img, companyIcon, R.drawable.fangkuai_tuzi);
    }

    static final class ViewHolder {
        ImageView img;
        TextView dk_salary_text;
        TextView text1;
        TextView text2;
    }
}
