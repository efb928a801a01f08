/*
 * Binds order records, held as JSON objects in the inherited data list, to my_orders_list_item
 * rows and opens OrderDetailActivity with the record's loanId when a row is tapped.
 * onBindViewHolder hands off to bindViewData, which fills the text and badges and calls
 * showStatusImg to choose the status label, background and text color. Missing keys read through
 * the JSONObject opt getters become 0 or an empty string, which hides the matching badges. The
 * isBeloningOrder flag from setIsBeloningOrder changes how the status label is chosen.
 */
package com.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.MyApplication;
import com.db.service.HaveReadService;
import com.sysarex.dgj_orders.R;
import com.sysarex.dgj_orders.ui.activity.OrderDetailActivity;
import com.utils.ColorUtil;
import com.utils.DatetimeUtil;
import com.utils.IntentUtil;
import com.utils.StringUtil;

import org.json.JSONObject;

/**
 * 描述：我的订单adapter
 */
public class MyOrdersAdapter extends SuperRecylerAdapter {
    private final static String TAG = "MyOrdersAdapter";
    private MyApplication mApplication;
    private HaveReadService mHaveReadService;
    private boolean isBeloningOrder; // 我的专属

    public MyOrdersAdapter(Context application) {
        super(application);
        // The cast requires the application context to be a MyApplication instance; any other
        // Application class throws ClassCastException here.
        mApplication = (MyApplication) application.getApplicationContext();
        mHaveReadService = new HaveReadService(application);
    }

    /**
     * 设置是否属于我的专属
     * 
     * @param isBeloningOrder
     */
    public void setIsBeloningOrder(boolean isBeloningOrder) {
        // Read inside showStatusImg on every bind, so only rows bound after the call reflect the
        // new value.
        this.isBeloningOrder = isBeloningOrder;
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.my_orders_list_item, null));
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates MyViewHolder instances.
        bindViewData((MyViewHolder) holder, position);
    }

    private void bindViewData(MyViewHolder holder, int position) {
        JSONObject item = dataList.get(position);

        int loanId = item.optInt("loanId");
        String userName = item.optString("userName");
        String companyName = item.optString("companyName");
        int blackListLevel = item.optInt("blackListLevel");
        item.optString("income");
        long createTime = item.optLong("createTime");
        String amount = item.optString("amount"); // 工资
        String followRemark = item.optString("followRemark");
        String workingIdentityStr = item.optString("workingIdentityStr");

        int followFlag = item.optInt("followFlag");
        item.optInt("vipFlag");
        String identityImg = item.optString("identityImg");
        item.optInt("seekType");
        int socialSecurityVerify = item.optInt("socialSecurityVerify");// 社保
        int term = item.optInt("term");//期限

        // showStatusImg touches only status_text, so none of the setters below override it.
        showStatusImg(holder, item); // 显示状态

        // 备注
        if (StringUtil.checkStr(followRemark)) {
            holder.back_ll.setVisibility(View.VISIBLE);
            holder.back_text.setText("备注：" + followRemark);
        } else {
            holder.back_ll.setVisibility(View.GONE);
        }
        holder.name_text.setText("" + userName);
        holder.time_text.setText(DatetimeUtil.getYMDTimeLocal1(createTime));
        // A fixed default title replaces workingIdentityStr whenever checkStr rejects it.
        holder.title_text1.setText(
                !StringUtil.checkStr(workingIdentityStr) ? "个人消费贷" : workingIdentityStr);
        // Badges appear only for exact flag values: blackListLevel 1 and socialSecurityVerify 1
        // show theirs, while 0, 2 or a missing key hide them. transactioned_text is hidden on
        // every bind.
        holder.black_list_text.setVisibility(1 == blackListLevel ? View.VISIBLE : View.GONE);
        holder.transactioned_text.setVisibility(View.GONE);
        holder.society_verify_text.setVisibility(1 == socialSecurityVerify ? View.VISIBLE : View.GONE);
        // The photo badge depends on StringUtil.isHttpUrl accepting identityImg, not on the field
        // merely being present.
        holder.zhaopian_text.setVisibility(StringUtil.isHttpUrl(identityImg) ? View.VISIBLE : View.GONE);

        holder.td_mark_text.setVisibility(View.GONE);

        // 我的关注图标
        holder.concerned_img.setVisibility(followFlag > 0 ? View.VISIBLE : View.GONE);

        holder.company_text.setText("" + companyName);
        holder.salary_text.setText("" + amount);//工资
        // A term of 0, which is also what optInt gives for a missing or non-numeric value, hides
        // the whole term row instead of showing 0.
        if (term > 0) {
            holder.term_ll.setVisibility(View.VISIBLE);
            holder.term_text.setText(""+term);
        } else {
            holder.term_ll.setVisibility(View.GONE);
        }

        // The listener captures this bind's id, so a recycled row opens the order it currently
        // shows.
        final int orderId = loanId;
        holder.item_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("order_id", orderId);
                IntentUtil.activityForward(mContext, OrderDetailActivity.class, bundle, false);
            }
        });
    }

    /**
     * 显示状态
     * 
     * @param holder
     * @param item
     */
    private void showStatusImg(MyViewHolder holder, JSONObject item) {
        int processFlag = item.optInt("processFlag");
        int processStatus = item.optInt("processStatus");
        int vipStatus = item.optInt("vipStatus");//vip状态标识
        item.optInt("vipFlag");

        // Visibility is restored on every bind because the fallback branches below set INVISIBLE,
        // and a reused holder would otherwise stay blank.
        holder.status_text.setVisibility(View.VISIBLE);

        // Colors come from processStatus alone first. The exclusive-order branch may replace them,
        // while the other branches keep them. For example, outside exclusive mode, processFlag 3
        // with processStatus 1 gets success colors and the label shared by flags 1 and 3.
        if (1 == processStatus) {
            holder.status_text.setBackgroundResource(R.drawable.corner_success_kuang_bg);
            holder.status_text.setTextColor(ColorUtil.getColor(mContext, R.color.success_status_text_color));
        }else{
            holder.status_text.setBackgroundResource(R.drawable.corner_failure_kuang_bg);
            holder.status_text.setTextColor(ColorUtil.getColor(mContext, R.color.failure_status_text_color));
        }
        // 审核成功 / 失败（审核）
        if (6 == processFlag) {
            holder.status_text.setText(1 == processStatus ? "审核成功" : "审核失败");
        }
        // 放款成功 / 失败（放款）
        else if (5 == processFlag) {
            holder.status_text.setText(1 == processStatus ? "放款成功" : "放款失败");
        }
        else if(isBeloningOrder){// 标识专属
            // Within exclusive mode vipStatus 1 switches to success styling, while -1, -2 and 0
            // use the default styling, each with its own label.
            if(1 == vipStatus){
                holder.status_text.setBackgroundResource(R.drawable.corner_success_kuang_bg);
                holder.status_text.setTextColor(ColorUtil.getColor(mContext, R.color.success_status_text_color));

                holder.status_text.setText("接单成功");
            } else if (-1 == vipStatus) {
                holder.status_text.setBackgroundResource(R.drawable.corner_order_defaultstatus_bg_kuang);
                holder.status_text.setTextColor(ColorUtil.getColor(mContext, R.color.default_status_text_color));

                holder.status_text.setText("已放弃");
            } else if (-2 == vipStatus) {
                holder.status_text.setBackgroundResource(R.drawable.corner_order_defaultstatus_bg_kuang);
                holder.status_text.setTextColor(ColorUtil.getColor(mContext, R.color.default_status_text_color));

                holder.status_text.setText("已超时");
            } else if (0 == vipStatus) {
                holder.status_text.setBackgroundResource(R.drawable.corner_order_defaultstatus_bg_kuang);
                holder.status_text.setTextColor(ColorUtil.getColor(mContext, R.color.default_status_text_color));

                holder.status_text.setText("待操作");
            }
            else {
                // Any other vipStatus, e.g. 2, hides the label with INVISIBLE, which unlike GONE
                // keeps its space in the layout.
                holder.status_text.setVisibility(View.INVISIBLE);
            }
        }
        else if (1 == processFlag || 3 == processFlag) {
            holder.status_text.setText("抢单成功");
        }
        else {
            // Records matching no branch, e.g. processFlag 0, also get an invisible label that
            // still occupies its space.
            holder.status_text.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 描述：ViewHolder
     */
    static final class MyViewHolder extends SuperViewHolder {
        View item_root;
        TextView name_text;
        TextView title_text1;
        TextView black_list_text;
        TextView transactioned_text;
        TextView society_verify_text;
        TextView zhaopian_text;

        TextView td_mark_text;
        TextView time_text;
        TextView company_text;
        TextView salary_text;
        TextView term_text;
        TextView status_text;
        TextView back_text;

        View term_ll;
        View back_ll;
        ImageView concerned_img;

        public MyViewHolder(View convertView) {
            // Each lookup runs once per holder; the casts require the matching ids in
            // my_orders_list_item to be TextViews and concerned_img to be an ImageView.
            super(convertView);
            item_root = convertView.findViewById(R.id.item_root);
            name_text = (TextView) convertView.findViewById(R.id.name_text);
            title_text1 = (TextView) convertView.findViewById(R.id.title_text1);
            black_list_text = (TextView) convertView.findViewById(R.id.black_list_text);
            transactioned_text = (TextView) convertView.findViewById(R.id.transactioned_text);
            society_verify_text = (TextView) convertView.findViewById(R.id.society_verify_text);
            zhaopian_text = (TextView) convertView.findViewById(R.id.zhaopian_text);
            td_mark_text = (TextView) convertView.findViewById(R.id.td_mark_text);
            time_text = (TextView) convertView.findViewById(R.id.time_text);
            company_text = (TextView) convertView.findViewById(R.id.company_text);
            salary_text = (TextView) convertView.findViewById(R.id.salary_text);
            term_text = (TextView) convertView.findViewById(R.id.term_text);
            status_text = (TextView) convertView.findViewById(R.id.status_text);
            back_text = (TextView) convertView.findViewById(R.id.back_text);
            concerned_img = (ImageView) convertView.findViewById(R.id.concerned_img);
            term_ll = convertView.findViewById(R.id.term_ll);
            back_ll = convertView.findViewById(R.id.back_ll);
        }
    }
}
