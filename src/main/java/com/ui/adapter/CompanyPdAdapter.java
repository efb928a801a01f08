/*
 * Shows a list of product entries, each held as a JSONObject, in a list adapter that reuses row
 * views through a holder kept in each view's tag. Each row shows an icon, a name, an amount range
 * and a type. Tapping the row opens a detail screen with the product id. Tapping the add button,
 * unless the adapter is marked full, runs a background request for that id; on a response code of
 * 200 it shows a toast and sends a broadcast with a fixed action string. The isFull flag is shared
 * by all rows and is read both while binding and at click time.
 */
package com.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.net.service.OrdersJsonService;
import com.sysarex.dgj_orders.R;
import com.sysarex.dgj_orders.ui.activity.DK_PD_DetailActivity;
import com.ui.view.MyAsyncTask;
import com.utils.IntentUtil;
import com.utils.StringUtil;
import com.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 小贷公司产品适配器
 *
 */
public class CompanyPdAdapter extends MyBaseAdapter{

    /**
     * Built once in the constructor with the adapter's context and used only by the add task's
     * background call.
     */
    private OrdersJsonService mOrdersService;

    public CompanyPdAdapter(Context context) {
        super(context);
        mOrdersService= new OrdersJsonService(context);
    }

    /**
     * Shared by every row. Clicks read it when they happen, but button backgrounds only change
     * when rows are bound again.
     */
    private boolean isFull;

    public void setParams(boolean isFull) {
        this.isFull = isFull;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a fresh row inflates its layout and looks up its views. A recycled row reuses the
        // holder stored in its tag.
        if (null == convertView) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the row gets no layout params from the list.
            convertView = mInflater.inflate(R.layout.company_pd_item, null);
            holder.item_ll=convertView.findViewById(R.id.item_ll);
            holder.text1= (TextView) convertView.findViewById(R.id.text1);
            holder.text2= (TextView) convertView.findViewById(R.id.text2);
            holder.text3= (TextView) convertView.findViewById(R.id.text3);
            holder.add_pd_text= (TextView) convertView.findViewById(R.id.add_pd_text);
            holder.img= (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindviewData(position, holder);
        return convertView;
    }

    private void bindviewData(final int position, ViewHolder holder) {
        // optInt and optString give 0 and an empty string for missing keys, so a sparse object
        // still binds.
        JSONObject object = dataList.get(position);
        final int id = object.optInt("id");
        String companyIcon=object.optString("companyIcon");
        String type=object.optString("type");
        int amountMin=object.optInt("amountMin");
        int amountMax=object.optInt("amountMax");
        String name=object.optString("name");
        String companyName=object.optString("companyName");

        mImgLoad.loadImg(holder.img,companyIcon,R.drawable.fangkuai_tuzi);
        // Example: amountMin 1000 and amountMax 5000 give "1000元~5000元". Missing fields show as 0.
        holder.text2.setText(""+amountMin+"元~"+amountMax+"元");
        if(StringUtil.checkStr(name)){
            holder.text1.setText(name);
        }else{
            holder.text1.setText("");
        }
        // Cleared first because a recycled row may still show another row's type. It is set only
        // when checkStr accepts the value.
        holder.text3.setText("");
        if(StringUtil.checkStr(type)){
            holder.text3.setText(""+type);
        }
        // A new listener is set on every bind, so it holds this row's id rather than the one from
        // the row that first used the view.
        holder.add_pd_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isFull){
                    new AsyAddPd(mContext, null,id).execute();
                }
            }
        });
        // Both branches set a background, so a recycled row never keeps the wrong state.
        if(isFull){
            holder.add_pd_text.setBackgroundResource(R.drawable.pd_full);
        }else{
            holder.add_pd_text.setBackgroundResource(R.drawable.pd_add);
        }
        holder.item_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                // The detail screen receives the id under the key "pd_id".
                bundle.putInt("pd_id",id);
                IntentUtil.activityForward(mContext, DK_PD_DetailActivity.class, bundle, false);
            }
        });
    }

    static final class ViewHolder {
        View item_ll;
        TextView text1,text2,text3,add_pd_text;
        ImageView img;
    }


    /**
     * Background request for one product. The id is fixed when the task is created, at click time.
     */
    private class AsyAddPd extends MyAsyncTask {

        int productDataId;
        protected AsyAddPd(Context context, String loadMsg,int productDataId) {
            super(context, loadMsg);
            this.productDataId=productDataId;
        }
        @Override
        protected Object doInBackground(Object... params) {
            return mOrdersService.qd_pd_follow_add(String.valueOf(productDataId));
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // A null result ends the task quietly, with no toast and no broadcast.
            if (result == null) {
                return;
            }
            // Assumes the service returned a JSONObject.
            JSONObject responseObj = (JSONObject) result;
            int status=responseObj.optInt("code");
            // Only code 200 counts as success. Any other code is dropped without feedback.
            if(200==status){
                ToastUtil.showToast(mContext, 0, "添加成功",true);
                //发送广播，通知刷新
                Intent intent=new Intent();
                intent.setAction("com.sysarex.dgj_orders.company_pd_add_action");
                mContext.sendBroadcast(intent);
            }
        }
    }

}
