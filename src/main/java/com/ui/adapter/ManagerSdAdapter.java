/*
 * Binds each JSON record in the inherited data list to one sding_item row and opens
 * ShuaiDanDetailActivity when a row is tapped. onCreateViewHolder inflates the row and lets
 * ViewHolder look up its views once. onBindViewHolder then reads the record through the JSONObject
 * opt getters, so a missing key gives 0 or an empty string instead of an exception. The
 * isOtherManageSding flag, set through setParam, decides which counters and timeout parts are
 * shown.
 */
package com.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;
import com.sysarex.dgj_orders.ui.activity.ShuaiDanDetailActivity;
import com.utils.DatetimeUtil;
import com.utils.IntentUtil;
import com.utils.StringUtil;

import org.json.JSONObject;

/**
 * 描述：甩单adapter
 *
 */
public class ManagerSdAdapter extends SuperRecylerAdapter {
    //查看别人的
    private boolean isOtherManageSding;

    public ManagerSdAdapter(Context application) {
        super(application);
    }

    /**
     * 设置参数
     * 
     * @param isOtherManageSding 是否查看别人的
     */
    public void setParam(boolean isOtherManageSding) {
        // The flag is read during each bind, so rows already bound keep their old visibility until
        // they are bound again.
        this.isOtherManageSding = isOtherManageSding;
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder is built from the same layout; viewType is ignored.
        return new ViewHolder(mInflater.inflate(R.layout.sding_item, null));
    }

    @Override
    public void onBindViewHolder(com.ui.adapter.SuperViewHolder holder, int position) {
        JSONObject itemBean = dataList.get(position);
        int status = itemBean.optInt("status");

        ViewHolder viewHolder = (ViewHolder) holder;

        // Holders are reused across positions, so these fixed visibilities are set again on each
        // bind rather than left from a previous row.
        viewHolder.dash_view.setVisibility(View.VISIBLE);
        viewHolder.line_img.setVisibility(View.GONE);

        if (isOtherManageSding) {
            viewHolder.view_count_ll.setVisibility(View.GONE);
            viewHolder.timeout_ll.setVisibility(View.GONE);
            viewHolder.reset_sd_text.setVisibility(View.GONE);
        } else {
            // Only status 1 shows the timeout row; any other value, including the 0 that optInt
            // gives for a missing key, hides it. reset_sd_text is hidden in both branches.
            viewHolder.timeout_ll.setVisibility(1 == status ? View.VISIBLE : View.GONE);
            viewHolder.reset_sd_text.setVisibility(View.GONE);

            viewHolder.view_count_ll.setVisibility(View.VISIBLE);
        }
        // optInt returns 0 when the key is absent, so a record without an id still opens the
        // detail screen, with sd_id 0.
        int id = itemBean.optInt("id");
        String loanUserName = itemBean.optString("loanUserName");
        String amount = itemBean.optString("amount");
        String term = itemBean.optString("term");
        String introduction = itemBean.optString("introduction");
        long timeoutTime = itemBean.optLong("timeoutTime");
        int viewCount = itemBean.optInt("viewCount");
        itemBean.optInt("isContact");

        viewHolder.name_text.setText("" + loanUserName);
        viewHolder.amount_text.setText("" + amount);
        viewHolder.term_text.setText("" + term);
        // The formatted timeout is set whether or not timeout_ll is visible.
        viewHolder.timeout_text.setText(DatetimeUtil.getTimeStr(timeoutTime));
        // The description view is hidden explicitly when StringUtil.checkStr rejects the text, so
        // a reused holder never shows a previous row's introduction.
        if (StringUtil.checkStr(introduction)) {
            viewHolder.desc_text.setText("" + introduction);
            viewHolder.desc_text.setVisibility(View.VISIBLE);
        } else {
            viewHolder.desc_text.setVisibility(View.GONE);
        }
        viewHolder.view_count_text.setText("" + viewCount);

        // A new listener is attached on every bind and captures this record's id, so a recycled
        // row opens the detail screen for the record it now shows.
        viewHolder.item_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("sd_id", id);
                IntentUtil.activityForward(mContext, ShuaiDanDetailActivity.class, bundle, false);
            }
        });
    }

    static final class ViewHolder extends SuperViewHolder {
        View item_root;
        TextView name_text;
        View view_count_ll;
        TextView amount_text;
        View timeout_ll;
        View reset_sd_text;
        TextView term_text;
        TextView desc_text;
        View line_img;
        View dash_view;
        TextView timeout_text;
        TextView view_count_text;

        public ViewHolder(View convertView) {
            super(convertView);
            // Lookups run once per holder; the casts require those ids to be TextViews in
            // sding_item, otherwise construction throws ClassCastException.
            item_root = convertView.findViewById(R.id.item_root);
            name_text = (TextView) convertView.findViewById(R.id.name_text);
            view_count_ll = convertView.findViewById(R.id.view_count_ll);
            amount_text = (TextView) convertView.findViewById(R.id.amount_text);
            timeout_ll = convertView.findViewById(R.id.timeout_ll);
            reset_sd_text = convertView.findViewById(R.id.reset_sd_text);
            term_text = (TextView) convertView.findViewById(R.id.term_text);
            desc_text = (TextView) convertView.findViewById(R.id.desc_text);
            line_img = convertView.findViewById(R.id.line_img);
            dash_view = convertView.findViewById(R.id.dash_view);
            timeout_text = (TextView) convertView.findViewById(R.id.timeout_text);
            view_count_text = (TextView) convertView.findViewById(R.id.view_count_text);
        }
    }

}
