/*
 * Shows dataList entries as stage_grid_item cells with a category label, a name and a sample
 * image, and also serves as the grid's item click listener. getView passes through
 * showAcquisionView, which reuses a ViewHolder from the cell tag, and bindviewData fills the cell.
 * A click opens AcquisitionCateListActivity with an id taken from the tapped position, not from
 * the cell's data.
 */
package com.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;
import com.sysarex.dgj_orders.ui.activity.AcquisitionCateListActivity;
import com.utils.IntentUtil;
import com.utils.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class StageGridAdapter extends MyBaseAdapter implements AdapterView.OnItemClickListener {

    private JSONArray bannerList;

    public StageGridAdapter(Context context) {
        super(context);
    }

    public void setBannerData(JSONArray bannerList) {
        this.bannerList = bannerList;
    }

    @Override
    public int getCount() {
        // Overridden so a null dataList reports 0 cells.
        if(dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return showAcquisionView(position, convertView);
    }

    private View showAcquisionView(int position, View convertView) {
        ViewHolder holder = null;
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.stage_grid_item, null);
            holder = new ViewHolder();
            holder.img = (ImageView)convertView.findViewById(R.id.img);
            holder.cate_text = (TextView)convertView.findViewById(R.id.cate_text);
            holder.name_text = (TextView)convertView.findViewById(R.id.name_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        bindviewData(position, holder);
        return convertView;
    }

    private void bindviewData(int position, ViewHolder holder) {
        JSONObject dataJson = dataList.get(position);
        String name = dataJson.optString("name");///名称
        String templetUrl = dataJson.optString("templetUrl");
        String sampleUrl = dataJson.optString("sampleUrl");
        int classification = dataJson.optInt("classification");
        // Classification values 1 to 4 map to the labels 节日, 商务, 搞笑 and 其他. Any other value clears
        // the text.
        if(1 == classification) {
            holder.cate_text.setText("节日");
        } else if(2 == classification) {
            holder.cate_text.setText("商务");
        } else if(3 == classification) {
            holder.cate_text.setText("搞笑");
        } else if(4 == classification) {
            holder.cate_text.setText("其他");
        } else {
            holder.cate_text.setText("");
        }

        // Defaults to an empty string so a recycled cell never keeps a previous name.
        String name_info = "";
        if(StringUtil.checkStr(name)) {
            name_info = name;
        }
        holder.name_text.setText(name_info);
        // Loads the image from sampleUrl, passing 0 where PdAdapter passes a drawable resource.
        mImgLoad.loadImg(holder.img, sampleUrl, 0);
    }

    /**
     * Takes effect only after the caller registers this adapter as the grid's OnItemClickListener.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        /**
         * 跳转
         */
        Bundle bundle = new Bundle();
        // The id is the position plus one, so tapping the third cell sends id 3 whatever its
        // classification is.
        bundle.putInt("id", (position + 1));///当前的类型
        IntentUtil.activityForward(mContext, AcquisitionCateListActivity.class, bundle, false);
    }

    /**
     * Caches the three cell views so recycled cells skip findViewById.
     */
    static final class ViewHolder {
        ImageView img;
        TextView cate_text;
        TextView name_text;
    }
}
