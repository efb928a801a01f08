/*
 * Fills a ListView-style adapter with points records, reusing row views through a holder stored as
 * each view's tag. getView inflates or recycles a row and sizes and shows a banner image only on
 * the first row. bindViewdata then writes the points, type and time from the record at that
 * position.
 */
package com.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;
import com.utils.ScreenUtil;
import com.utils.StringUtil;

import org.json.JSONObject;

public class MyPointsAdapter extends MyBaseAdapter {
    private int screenW;

    public MyPointsAdapter(Context application) {
        super(application);

        // The width is read once here and reused to size the banner on every later bind.
        screenW = ScreenUtil.getWidth(application);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup arg2)
    {

        ViewHolder holder = null;
        // A null convertView means no row is available for reuse, so a new one is inflated and its
        // views looked up once; otherwise the holder saved in the tag is reused.
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.my_points_item, null);
            holder = new ViewHolder();
            holder.points_text = (TextView)convertView.findViewById(R.id.points_text);
            holder.time_text = (TextView)convertView.findViewById(R.id.time_text);
            holder.type_text = (TextView)convertView.findViewById(R.id.type_text);
            holder.ad_img = (ImageView)convertView.findViewById(R.id.ad_img);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        if (0 == pos) {
            // The height keeps a 750:127 width-to-height ratio using integer division; e.g. a
            // 1080-pixel width gives 1080 * 127 / 750 = 182.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenW, screenW * 127 / 750);
            holder.ad_img.setLayoutParams(lp);

            holder.ad_img.setVisibility(View.VISIBLE);
            holder.ad_img.setBackgroundResource(R.drawable.points_record_ad);
        } else {
            // Hidden explicitly because a recycled view may come from row 0 with the banner still
            // visible.
            holder.ad_img.setVisibility(View.GONE);
        }

        bindViewdata(holder, pos);

        return convertView;
    }

    /**
     * 描述：填充数据
     * @param holder
     * @param pos
     */
    private void bindViewdata(ViewHolder holder, int pos) {
        JSONObject itemBean = dataList.get(pos);
        int pointsNum= itemBean.optInt("pointsNum");
        String type = itemBean.optString("type");
        String createTime = itemBean.optString("createTime");

        // Only positive values get a plus sign, and negatives already carry their minus; e.g. 20
        // shows +20, -5 shows -5 and 0 shows 0.
        holder.points_text.setText((pointsNum > 0 ? "+" : "") + pointsNum);
        holder.points_text.setTextColor(Color.parseColor("#ff921e"));
        // Cleared first so a recycled row never keeps a previous type when checkStr rejects this
        // one.
        holder.type_text.setText("");
        if (StringUtil.checkStr(type)) {
            holder.type_text.setText(type);
        }

        holder.time_text.setText("" + createTime);
    }

    /**
     * 描述：ViewHolder
     */
    static final class ViewHolder {
        TextView points_text;
        TextView time_text;
        TextView type_text;
        ImageView ad_img;
    }
}
