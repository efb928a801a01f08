/*
 * Drives a list of simlar_orders_item rows on top of SuperRecylerAdapter. onCreateViewHolder
 * inflates a row and looks up its views once, and onBindViewHolder fills them from the JSON object
 * at the same position in dataList. Tapping a row opens SimlarOrderDetailActivity with that row's
 * id.
 */
package com.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;
import com.sysarex.dgj_orders.ui.activity.SimlarOrderDetailActivity;
import com.utils.ColorUtil;
import com.utils.DatetimeUtil;
import com.utils.IntentUtil;
import com.utils.StringUtil;

import org.json.JSONObject;

/***
 * 类似注册的adapter--->类似注册
 */
public class SimlarOrderAdapter extends SuperRecylerAdapter {

    public SimlarOrderAdapter(Context context) {
        super(context);
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.simlar_orders_item, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates this ViewHolder.
        ViewHolder itemholder = (ViewHolder)holder;
        JSONObject json = dataList.get(position);
        String title = json.optString("message");
        int orderId = json.optInt("id");
        long time = json.optLong("time");
        String status = json.optString("process");
        itemholder.title_text.setText("" + title);
        itemholder.time_text.setText("" + DatetimeUtil.getTimeLocal5(time));

        // Process text containing 成功 gets the success colour, and any other accepted text gets the
        // failure colour. Text that StringUtil.checkStr rejects hides the label with INVISIBLE, so
        // the row's layout does not shift.
        if(StringUtil.checkStr(status)) {
            itemholder.order_status_text.setVisibility(View.VISIBLE);
            itemholder.order_status_text.setText("" + status);
            if(status.contains("成功")) {
                itemholder.order_status_text.setTextColor(ColorUtil.getColor(mContext, R.color.success_status_text_color));
            } else {
                itemholder.order_status_text.setTextColor(ColorUtil.getColor(mContext, R.color.failure_status_text_color));
            }
        } else {
            itemholder.order_status_text.setVisibility(View.INVISIBLE);
        }

        // The listener is replaced on every bind so a recycled row opens the order it now shows;
        // the anonymous class captures orderId, which must stay unchanged.
        itemholder.item_root.setOnClickListener(new View.OnClickListener() {///点击

            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("simlarOrderId", orderId);
                IntentUtil.activityForward(mContext, SimlarOrderDetailActivity.class, bundle, false);
            }
        });
    }

    static final class ViewHolder extends SuperViewHolder {
        View item_root;
        TextView title_text;
        TextView time_text;
        TextView order_status_text;

        /**
         * Looks up the four views once per created row so binding never searches the layout again.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            item_root = itemView.findViewById(R.id.item_root);
            title_text = (TextView)itemView.findViewById(R.id.title_text);
            time_text= (TextView)itemView.findViewById(R.id.time_text);
            order_status_text= (TextView)itemView.findViewById(R.id.order_status_text);
        }
    }
}
