/*
 * Binds draw items, held as JSONObjects in datalist, to RecyclerView rows. Each row shows a
 * screen-width image, prices, the name, total and remaining counts, a read-only progress bar and a
 * join button whose label depends on participate and full. Tapping the row opens the detail screen
 * with the item id. Tapping join on an open, not-yet-joined item stores the id in itemId and
 * starts AsyReq, which fetches a payment string in the background and passes it to goToPay. When
 * the pay listener fires, the row's JSON is marked as joined, the button turns grey and progress
 * rises by one.
 */
package com.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.pay.alipay.DuobaoPay;
import com.net.service.DuobaoJSONService;
import com.sysarex.dgj_orders.R;
import com.sysarex.dgj_orders.ui.activity.DuobaoDetailActivity;
import com.ui.view.MyAsyncTask;
import com.utils.IntentUtil;
import com.utils.ScreenUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 夺宝首页
 *
 */
public class DuobaoAdapter extends SuperRecylerAdapter {
    /**
     * Passed as the second argument of every pay request. Nothing in this class changes it from 1.
     */
    private int count=1;

    private JSONObject data;
    private ArrayList<JSONObject> datalist;
    private DuobaoPay mDuobaoPay;
    private DuobaoJSONService mDuobaoJSONService;
    /**
     * Example: a 1080px-wide screen at density 3 gives imgW 1080-60=1020 and imgH 1020*35/69=517
     * after integer division.
     */
    private int imgW,imgH;
    /**
     * The id of the last item whose join button was tapped. The pay task copies this field when it
     * is created, at tap time.
     */
    private int itemId;

    public DuobaoAdapter(Context context) {
        super(context);
        mDuobaoJSONService=new DuobaoJSONService(mContext);
        imgW= ScreenUtil.getWidth(mContext)-2*(int) ScreenUtil.dip2px(10f);
        imgH=imgW*35/69;
    }

    /**
     * getItemCount and binding read only datalist. The data object is just stored.
     */
    public void setData(JSONObject data,ArrayList<JSONObject> datalist){
        this.data=data;
        this.datalist=datalist;
    }
    @Override
    public int getItemCount() {
        // A null list shows no rows.
        if(null==datalist){
            return 0;
        }
        return datalist.size();
    }
    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent. The type argument 0 is not read by the holder's constructor.
        MyViewholder vh=new MyViewholder(mInflater.inflate(R.layout.duobao_home_item,null),0);
        return vh;
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        MyViewholder mvh= (MyViewholder) holder;
        showList(mvh, position);
    }

    private void showList(final MyViewholder mvh,int position){
        // New params are set on every bind, so each image has the computed size whatever the
        // layout file says.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(imgW,imgH);
        mvh.img.setLayoutParams(params);

        final JSONObject object=datalist.get(position);
        // The holder keeps the row's own JSON object, the same instance as in datalist. The pay
        // callback writes to it, so a later bind of this position shows it as joined.
        mvh.item=object;
        String name=object.optString("name");
        final int id=object.optInt("id");
        int priceTotal=object.optInt("priceTotal");
        int priceUnit=object.optInt("priceUnit");
        int numTotal=object.optInt("numTotal");
        int numJoin=object.optInt("numJoin");
        final int full=object.optInt("full");
        long createTime=object.optLong("createTime");
        int winningNum=object.optInt("winningNum");
        final boolean participate=object.optBoolean("participate");
        JSONArray pic=object.optJSONArray("pic");
        // With no pic array, or an empty one, no image is loaded for this bind.
        if(null!=pic&&pic.length()>0){
            String picUrl=pic.optString(0);
            mImageLoad.loadImg(mvh.img,picUrl,0);
        }
        // Example: priceUnit 1 and priceTotal 5000 show "1元 夺 " and "￥5000".
        mvh.db_text1.setText(""+priceUnit+"元 夺 ");
        mvh.db_text2.setText("￥"+priceTotal);
        mvh.db_text3.setText(""+name);
        mvh.bottom_text2.setText(""+numTotal+"次");
        // Remaining equals total minus joined. Example: 100 total and 37 joined show "63次".
        mvh.bottom_text4.setText(""+(numTotal-numJoin)+"次");
        // Max and progress come straight from the counts. The bar is disabled so the user cannot
        // drag it.
        mvh.seek_bar.setMax(numTotal);
        mvh.seek_bar.setProgress(numJoin);
        mvh.seek_bar.setEnabled(false);//不可点击

        // participate takes precedence over full. full equal to 1 matters only for items not yet
        // joined.
        if(participate){
            mvh.cy_cj_text.setText("已参与");
            mvh.cy_cj_text.setBackgroundResource(R.drawable.corner_gray_bg);
        }else{
            if(1!=full){
                mvh.cy_cj_text.setText("参与抽奖");
                mvh.cy_cj_text.setBackgroundResource(R.drawable.corner_orange_red_bg);
            }else{
                mvh.cy_cj_text.setText("已结束");
                mvh.cy_cj_text.setBackgroundResource(R.drawable.corner_gray_bg);
            }
        }
        // The item id is shown as the issue number.
        mvh.term_text.setText("第"+id+"期");

        mvh.item_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle1=new Bundle();
                bundle1.putInt("db_detail_id",id);
                IntentUtil.activityForward(mContext, DuobaoDetailActivity.class,bundle1,false);
            }
        });
        mvh.cy_cj_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The full check uses the value captured at bind time. The joined check reads the
                // item's data, which a successful payment updates.
                if(1==full){
                    return;
                }
                if(object.optBoolean("participate")){
                    return;
                }
                itemId=id;
                choujiang(mvh);
            }
        });
    }

    private void choujiang(MyViewholder viewHolder){
        // Passes a null load message. The task copies itemId in its constructor.
        new AsyReq(mContext, null,viewHolder).execute();
    }

    private void goToPay(String payinfo, final MyViewholder vh) {
        // The pay helper is created only once. The listener is set on every call so it keeps the
        // holder of the row that started this payment.
        if (null == mDuobaoPay) {
            // Assumes the adapter's context is an Activity.
            mDuobaoPay = new DuobaoPay((Activity) mContext);
        }
        mDuobaoPay.setResultListener(new DuobaoPay.PayResultListener() {
            @Override
            public void onPayResult() {
                try {
                    // Marking the shared JSON object makes the join click's participate check stop
                    // further taps on this row.
                    vh.item.put("participate", true);
                } catch (JSONException e) {
                    // The key is not null, so this is not reached.
                }
                vh.cy_cj_text.setText("已参与");
                vh.cy_cj_text.setBackgroundResource(R.drawable.corner_gray_bg);
                // Progress rises by one without rebinding. A ProgressBar clamps progress at its
                // max.
                vh.seek_bar.setProgress(vh.seek_bar.getProgress()+1);
            }
        });
        // The listener is set before the payment starts, so the callback goes to this row's
        // holder.
        mDuobaoPay.aliPay(payinfo);
    }
    /**
     * Requests payment info for one item. Its id is read from itemId when the task is created, and
     * the payment string is passed to goToPay.
     */
    private class AsyReq extends MyAsyncTask {

        MyViewholder vh;
        int id;

        protected AsyReq(Context context, String loadMsg, MyViewholder vh) {
            super(context, loadMsg);
            this.vh = vh;
            this.id = itemId;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Sends the copied id and the shared count.
            return mDuobaoJSONService.pay_yyg(id,count);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // A null result starts no payment, and the row is left unchanged.
            if (result == null) {
                return;
            }
            // Assumes the service returned the payment info as a String.
            String payinfo=(String)result;
			goToPay(payinfo,vh);
        }
    }

    /**
     * Holds the row views and the bound item's JSON object for the pay callback.
     */
    static final class MyViewholder extends SuperViewHolder {
        TextView term_text;
        View item_root;
        ImageView img;
        TextView db_text1,db_text2,db_text3;
        TextView cy_cj_text;
        SeekBar seek_bar;
        JSONObject item;
        TextView text1,text2,text3,bottom_text1,bottom_text2,bottom_text3,bottom_text4;

        public MyViewholder(View itemView,int type) {
            super(itemView);
            term_text= (TextView) itemView.findViewById(R.id.term_text);
            item_root=itemView.findViewById(R.id.item_root);
            img= (ImageView) itemView.findViewById(R.id.img);
            db_text1= (TextView) itemView.findViewById(R.id.db_text1);
            db_text2= (TextView) itemView.findViewById(R.id.db_text2);
            db_text3= (TextView) itemView.findViewById(R.id.db_text3);
            cy_cj_text= (TextView) itemView.findViewById(R.id.cy_cj_text);
            seek_bar= (SeekBar) itemView.findViewById(R.id.seek_bar);
            bottom_text1= (TextView) itemView.findViewById(R.id.bottom_text1);
            bottom_text2= (TextView) itemView.findViewById(R.id.bottom_text2);
            bottom_text3= (TextView) itemView.findViewById(R.id.bottom_text3);
            bottom_text4= (TextView) itemView.findViewById(R.id.bottom_text4);
        }
    }

}
