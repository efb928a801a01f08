/*
 * Shows a ranking list: an optional entry for the current user at position 0, followed by the
 * entries of an expert JSON array. getItemCount adds the two sources, and onBindViewHolder shifts
 * positions by one when the own entry exists. showOwn and showExpert fill the same row layout.
 * They differ in which separator view is visible and in own's "未上榜" value text for rank -1. Both
 * hand the rank to showRank, which sizes and styles the badge by rank band.
 */
package com.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;
import com.ui.view.CircularImage;
import com.utils.ColorUtil;
import com.utils.ScreenUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 点图排行榜
 *
 */
public class DtRankAdapter extends SuperRecylerAdapter {
    private static final int own_type=1;
    private static final int expert_type=2;

    /**
     * When null there is no own row, and position 0 is the first expert.
     */
    private JSONObject own=null;
    private JSONArray expertList=null;

    public DtRankAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces both sources together. The item count and position mapping follow from these two
     * fields.
     */
    public void setData(JSONObject own,JSONArray expertList){
        this.own=own;
        this.expertList=expertList;
    }

    @Override
    public int getItemCount() {
        // Example: own set and 10 experts give 11. Own null with expertList null gives 0.
        int size=0;
        if(null!=own){
            size++;
        }
        if(null==expertList){
            return size;
        }
        return size+expertList.length();
    }
    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, so the row's layout params apply.
        MyViewHolder vh=new MyViewHolder(mInflater.inflate(R.layout.dt_rank_item,parent,false));
        return vh;
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        MyViewHolder mvh= (MyViewHolder) holder;
        // Example: with own set, position 3 reads expert index 2; without own, position 3 reads
        // index 3.
        if(0==position&&null!=own){
            showOwn(mvh, own);
        }else{
            JSONObject expert=expertList.optJSONObject(null!=own?position-1:position);
            showExpert(mvh, expert);
        }
    }

    private void showExpert(MyViewHolder mvh,JSONObject object){
        // optJSONObject gives null for an index out of range or a non-object entry, and then
        // nothing is bound.
        if(null==object){
            return;
        }
        int type=object.optInt("type");
        String city=object.optString("city");
        String userName=object.optString("userName");
        String avatar=object.optString("avatar");
        int rank=object.optInt("rank");
        int activityVal=object.optInt("activityVal");

        mImageLoad.loadImg(mvh.head_img,avatar,R.drawable.default_head);
        mvh.name_text.setText(""+userName);
        mvh.city_text.setText(""+city);
        // Experts show the line and hide the dash; showOwn does the opposite. Both are set because
        // holders are reused.
        mvh.dash_view.setVisibility(View.GONE);
        mvh.line_img.setVisibility(View.VISIBLE);

        showRank(mvh.rank_text,rank);
        mvh.value_text.setText(""+activityVal);
    }
    private void showOwn(MyViewHolder mvh,JSONObject object){
        int type=object.optInt("type");
        String city=object.optString("city");
        String userName=object.optString("userName");
        String avatar=object.optString("avatar");
        int rank=object.optInt("rank");
        int activityVal=object.optInt("activityVal");

        mImageLoad.loadImg(mvh.head_img,avatar,R.drawable.default_head);
        // Only rank -1 replaces the value with "未上榜". showRank separately shows the same text for
        // any rank of 0 or less.
        if(-1==rank){
            mvh.value_text.setText("未上榜");
        }else{
            mvh.value_text.setText(""+activityVal);
        }
        showRank(mvh.rank_text,rank);
        mvh.name_text.setText(""+userName);
        mvh.city_text.setText(""+city);
        mvh.dash_view.setVisibility(View.VISIBLE);
        mvh.line_img.setVisibility(View.GONE);
    }
    private void showRank(TextView rankText,int rank){
        // For rank 0 or less the badge is a 35dp square with a white background and no left
        // margin.
        if(0>=rank){
            int size= (int) ScreenUtil.dip2px(35f);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(size,size);
            rankText.setBackgroundResource(R.drawable.white_bg);
            rankText.setText("未上榜");
            rankText.setTextColor(ColorUtil.getColor(mContext, R.color.desc_text_color));
            params.gravity= Gravity.CENTER;
            rankText.setGravity(Gravity.CENTER);
            rankText.setLayoutParams(params);
            return;
        }
        LinearLayout.LayoutParams params;
        // Ranks 1 to 3 use image badges at 20dp with empty text.
        if(1==rank){
            int size= (int) ScreenUtil.dip2px(20f);
            params=new LinearLayout.LayoutParams(size,size);
            rankText.setText("");
            rankText.setBackgroundResource(R.drawable.rank_one);
        }else if(2==rank){
            int size= (int) ScreenUtil.dip2px(20f);
            params=new LinearLayout.LayoutParams(size,size);
            rankText.setText("");
            rankText.setBackgroundResource(R.drawable.rank_two);
        }else if(3==rank){
            int size= (int) ScreenUtil.dip2px(20f);
            params=new LinearLayout.LayoutParams(size,size);
            rankText.setText("");
            rankText.setBackgroundResource(R.drawable.rank_three);
        }else if(rank>=4&&rank<=50){
            int size= (int) ScreenUtil.dip2px(20f);
            params=new LinearLayout.LayoutParams(size,size);
            rankText.setText(""+rank);
            rankText.setBackgroundResource(R.drawable.circle_orange_red_shape);
            rankText.setTextColor(ColorUtil.getColor(mContext, R.color.white));
        }else{
            int size= (int) ScreenUtil.dip2px(30f);
            params=new LinearLayout.LayoutParams(size,size);
            rankText.setText(""+rank);
            rankText.setBackgroundResource(R.drawable.circle_white_shape);
            rankText.setTextColor(ColorUtil.getColor(mContext, R.color.desc_text_color));
        }
        // Every ranked badge (rank 1 or more) gets a 12dp left margin and is centred.
        params.leftMargin= (int) ScreenUtil.dip2px(12f);
        params.gravity= Gravity.CENTER;
        rankText.setGravity(Gravity.CENTER);
        rankText.setLayoutParams(params);
    }

    /**
     * Looks up all row views once, in the constructor.
     */
    static final class MyViewHolder extends SuperViewHolder {
        View dash_view,line_img;
        TextView rank_text,name_text,city_text,value_text;
        CircularImage head_img;

        public MyViewHolder(View itemView) {
            super(itemView);
            head_img= (CircularImage) itemView.findViewById(R.id.head_img);
            rank_text= (TextView) itemView.findViewById(R.id.rank_text);
            name_text=  (TextView) itemView.findViewById(R.id.name_text);
            city_text=  (TextView) itemView.findViewById(R.id.city_text);
            value_text=  (TextView) itemView.findViewById(R.id.value_text);
            dash_view= itemView.findViewById(R.id.dash_view);
            line_img= itemView.findViewById(R.id.line_img);
        }
    }

}
