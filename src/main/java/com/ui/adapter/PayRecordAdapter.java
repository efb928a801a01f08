/*
 * Binds each JSON record in the inherited dataList to a pay_record_item row showing a user name, a
 * creation time, a payment state and a description. getView reuses a row's ViewHolder through the
 * view tag and hands it to bindViewdata. bindViewdata reads every field with the opt getters, so
 * missing keys fall back to 0 or an empty string instead of throwing.
 */
package com.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;
import com.utils.DatetimeUtil;
import com.utils.StringUtil;

import org.json.JSONObject;

/***
 * 流水界面的适配器
 */
public class PayRecordAdapter extends MyBaseAdapter {

    public PayRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so one is inflated and its four
        // TextViews are looked up once and cached in the tag.
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.pay_record_item, null);
            holder = new ViewHolder();
            holder.name_text = (TextView)convertView.findViewById(R.id.name_text);
            holder.time_text = (TextView)convertView.findViewById(R.id.time_text);
            holder.pay_state_text = (TextView)convertView.findViewById(R.id.pay_state_text);
            holder.desc_text = (TextView)convertView.findViewById(R.id.desc_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        bindViewdata(holder, position);
        return convertView;
    }

    private void bindViewdata(ViewHolder holder, int position) {
        JSONObject json = dataList.get(position);
        int loanId = json.optInt("loanId");
        int userId = json.optInt("userId");
        int vipPayBill = json.optInt("vipPayBill");
        String userName = json.optString("userName");
        long investCreateTime = json.optLong("investCreateTime");
        // Cleared first because the row may be recycled; without this a record with no userName
        // would show the previous record's name.
        holder.name_text.setText("");
        if(StringUtil.checkStr(userName)) {
            holder.name_text.setText(userName);
        }

        holder.time_text.setText(DatetimeUtil.getTimeLocal(investCreateTime));
        // Only vipPayBill equal to 1 shows 已完成; 0, a missing key or any other value shows 待支付 in
        // the orange-red colour.
        if(1 == vipPayBill) {
           holder.pay_state_text.setText("已完成");
            holder.pay_state_text.setTextColor(mContext.getResources().getColor(R.color.desc_text_color));
        } else {
            holder.pay_state_text.setText("待支付");
            holder.pay_state_text.setTextColor(mContext.getResources().getColor(R.color.orange_red_color));
        }

        String companyName = json.optString("companyName");
        String loanInfo = json.optString("loanInfo");
        // Worked cases: companyName B with loanInfo A gives "B,A", only A gives "A", only B gives
        // "单位：B", and neither leaves the text empty.
        String desc = "";
        if(StringUtil.checkStr(loanInfo)) {
            desc = loanInfo;
            if(StringUtil.checkStr(companyName)) {
                desc = companyName + "," + loanInfo;
            }
        } else {
            if(StringUtil.checkStr(companyName)) {
                desc = "单位：" + companyName;
            }
        }
        holder.desc_text.setText(desc);
    }

    static final class ViewHolder {
        TextView name_text;
        TextView time_text;
        TextView pay_state_text;
        TextView desc_text;
    }
}
