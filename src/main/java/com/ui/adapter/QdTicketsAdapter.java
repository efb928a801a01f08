/*
 * Renders ticket rows from dataList as fixed-proportion backgrounds with a count panel on the
 * right, styled by one adapter-wide expired flag and by each ticket's type. The constructor
 * derives all sizes once from the screen width, and getView caches the row's views in a
 * ViewHolder. bindViewdata reapplies layout parameters, colours, texts, visibility and background
 * on every bind, so nothing is left over from a recycled row.
 */
package com.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;
import com.utils.DatetimeUtil;
import com.utils.ScreenUtil;
import com.utils.StringUtil;

import org.json.JSONObject;

/**
 * 签到券
 */
public class QdTicketsAdapter extends MyBaseAdapter {
    private int screenW;
    private int topMargin;
    private int leftMargin;
    private int bgHeight;
    private int rightBgW;
    /**
     * Applies to the whole list rather than to single items, and only bindViewdata reads it.
     */
    private boolean isExpired;///是否过期

    public QdTicketsAdapter(Context context) {
        super(context);
        screenW = ScreenUtil.getWidth(context);
        topMargin = (int)ScreenUtil.dip2px(10);
        leftMargin = (int)ScreenUtil.dip2px(12);
        // The background keeps a 242:710 height-to-width ratio over the width between the side
        // margins, and the count panel keeps 208:242 width to height. With a width of 1080 px and
        // a margin of 36 px: (1080 - 72) * 242 / 710 = 343, and 343 * 208 / 242 = 294, because
        // integer division truncates.
        bgHeight = (screenW - leftMargin*2)*242/710;
        rightBgW = bgHeight*208/242;
    }

    /**
     * Does not refresh the list; rows already on screen keep their old look until they are bound
     * again.
     */
    public void setExpired(boolean isExpired) {
        this.isExpired = isExpired;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.qd_tickets_item, null);
            holder = new ViewHolder();
            holder.ticket_type_text = (TextView)convertView.findViewById(R.id.ticket_type_text);//标题
            holder.text1 = (TextView)convertView.findViewById(R.id.text1);
            holder.text2 = (TextView)convertView.findViewById(R.id.text2);
            holder.ticket_num_text = (TextView)convertView.findViewById(R.id.ticket_num_text);//券个数
            holder.ticket_unit_text = (TextView)convertView.findViewById(R.id.ticket_unit_text);
            holder.ticket_num_ll = (LinearLayout)convertView.findViewById(R.id.ticket_num_ll);
            holder.bg_rl = (RelativeLayout)convertView.findViewById(R.id.bg_rl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        bindViewdata(holder, position);
        return convertView;
    }

    private void bindViewdata(ViewHolder holder, int position) {
        JSONObject json = dataList.get(position);
        String message = json.optString("message");
        int type = json.optInt("type");
        long expireTime = json.optLong("expire_time");
        long createTime = json.optLong("create_time");
        int ticketNums = json.optInt("ticket_nums");
        String createTimes = DatetimeUtil.getYMDTimeLocal4(createTime);
        String expireTimes = DatetimeUtil.getYMDTimeLocal4(expireTime);
        // New layout parameters are created on each bind so the row fills the width minus both
        // margins at the computed height.
        LinearLayout.LayoutParams bgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bgHeight);
        bgParams.leftMargin = leftMargin;
        bgParams.rightMargin = leftMargin;
        holder.bg_rl.setLayoutParams(bgParams);

        // Pins the count panel to the right edge at rightBgW by bgHeight, with its contents
        // centred.
        RelativeLayout.LayoutParams ticketNumParams = new RelativeLayout.LayoutParams(rightBgW, bgHeight);
        ticketNumParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        holder.ticket_num_ll.setLayoutParams(ticketNumParams);
        holder.ticket_num_ll.setGravity(Gravity.CENTER);
        // Expired rows grey out the title and turn the count and unit text grey instead of white;
        // text1 and text2 get the same colour in both states.
        if(isExpired) {
            holder.ticket_type_text.setTextColor(Color.parseColor("#666666"));
            holder.text1.setTextColor(Color.parseColor("#999999"));
            holder.text2.setTextColor(Color.parseColor("#999999"));
            holder.ticket_num_text.setTextColor(Color.parseColor("#afaeae"));
            holder.ticket_unit_text.setTextColor(Color.parseColor("#afaeae"));
        } else {
            holder.ticket_type_text.setTextColor(Color.parseColor("#02adfb"));
            holder.text1.setTextColor(Color.parseColor("#999999"));
            holder.text2.setTextColor(Color.parseColor("#999999"));
            holder.ticket_num_text.setTextColor(Color.parseColor("#ffffff"));
            holder.ticket_unit_text.setTextColor(Color.parseColor("#ffffff"));
        }
        String type_desc = "";
        if(StringUtil.checkStr(message)) {
            type_desc = message;
        }
        holder.ticket_type_text.setText(type_desc);
        holder.ticket_num_text.setText("" + ticketNums);
        // Type 0 is shown as never expiring and uses the qd_ticket background whatever isExpired
        // says; INVISIBLE still keeps text1's space in the layout.
        if(0 == type) {
           holder.text1.setVisibility(View.INVISIBLE);
            holder.text2.setText("到期时间：永久");
            holder.bg_rl.setBackgroundResource(R.drawable.qd_ticket);
        } else if(1 == type) {
            // Each later branch makes text1 visible again, needed because a recycled row may have
            // been hidden by a type 0 ticket.
            holder.text1.setVisibility(View.VISIBLE);
            holder.text1.setText("获取时间：" + createTimes);
            holder.text2.setText("到期时间：" + expireTimes);
            if(isExpired) {
                holder.bg_rl.setBackgroundResource(R.drawable.xinren_expired_ticket);
            } else {
                holder.bg_rl.setBackgroundResource(R.drawable.xinren_ticket);
            }
        } else if(2 == type) {
            holder.text1.setVisibility(View.VISIBLE);
            holder.text1.setText("获取时间：" + createTimes);
            holder.text2.setText("到期时间：" + expireTimes);
            if(isExpired) {
                holder.bg_rl.setBackgroundResource(R.drawable.sign_expired_ticket);
            } else {
                holder.bg_rl.setBackgroundResource(R.drawable.sign_ticket);
            }
        } else {///预期外
            // Unknown types are drawn exactly like type 1, with both dates and the xinren
            // backgrounds.
            holder.text1.setVisibility(View.VISIBLE);
            holder.text1.setText("获取时间：" + createTimes);
            holder.text2.setText("到期时间：" + expireTimes);
            if(isExpired) {
                holder.bg_rl.setBackgroundResource(R.drawable.xinren_expired_ticket);
            } else {
                holder.bg_rl.setBackgroundResource(R.drawable.xinren_ticket);
            }
        }
    }

    static final class ViewHolder {
        TextView ticket_type_text;
        TextView text1;
        TextView text2;
        TextView ticket_num_text;
        TextView ticket_unit_text;
        LinearLayout ticket_num_ll;
        RelativeLayout bg_rl;
    }
}
