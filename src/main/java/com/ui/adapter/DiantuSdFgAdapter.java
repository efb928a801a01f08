/*
 * Binds loan request entries, held as JSONObjects in the superclass list, to RecyclerView rows.
 * Each row shows the borrower name, amount, term, a date, an optional introduction and the
 * manager's name with company. The haveContacted flag picks which timestamp supplies the date.
 * Each row has two click targets: the whole row opens the request detail screen with the request
 * id, and the manager area opens the manager detail screen with both the manager id and the
 * request id.
 */
package com.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;
import com.sysarex.dgj_orders.ui.activity.ManagerDetailActivity;
import com.sysarex.dgj_orders.ui.activity.ShuaiDanDetailActivity;
import com.ui.view.CircularImage;
import com.utils.DatetimeUtil;
import com.utils.IntentUtil;
import com.utils.StringUtil;

import org.json.JSONObject;

/**
 * 点图甩单列表适配器
 *
 */
public class DiantuSdFgAdapter extends SuperRecylerAdapter {

    /**
     * Set through setType before binding and shared by every row. True shows updateTime; false
     * shows saleSortTime.
     */
    private boolean haveContacted=false; //是否已联系

    public DiantuSdFgAdapter(Context context) {
        super(context);
    }

    public void setType(boolean haveContacted){
        this.haveContacted=haveContacted;
    }
    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout attributes on the row's root are not applied.
        MyViewHolder vh=new MyViewHolder(mInflater.inflate(R.layout.shuaidan_item,null));
        return vh;
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        MyViewHolder mvh=(MyViewHolder) holder;
        // The position must be within the superclass list's size.
        JSONObject object=dataList.get(position);
        // Both ids default to 0 when missing and are captured by the click listeners below.
        final int id=object.optInt("id");
        final int userId=object.optInt("userId");
        String loanUserName=object.optString("loanUserName");//贷款人名称
        String amount=object.optString("amount");//贷款金额
        String term=object.optString("term");//贷款期限
        long updateTime=object.optLong("updateTime");//申请时间
        long saleSortTime=object.optLong("saleSortTime");//加入时间
        String introduction=object.optString("introduction");//介绍
        String userName=object.optString("userName");//贷款经理姓名
        String companyName=object.optString("companyName");//小贷公司
        String userAvatar=object.optString("userAvatar");//头像
        int isContact=object.optInt("isContact");//是否已联系（0:未联系,1:已联系）

        mImageLoad.loadImg(mvh.head_img,userAvatar, R.drawable.default_head);
        mvh.dkname_text.setText(""+loanUserName);
        String time="";
        // Each timestamp is formatted by DatetimeUtil.getYMDTimeLocal1. A missing one is formatted
        // from 0.
        if(haveContacted){
            time=DatetimeUtil.getYMDTimeLocal1(updateTime);
        }else{
            time=DatetimeUtil.getYMDTimeLocal1(saleSortTime);
        }
        mvh.time_text.setText(time);
        mvh.salary_text.setText(""+amount);
        mvh.term_text.setText(""+term);

        // Only isContact 1 shows the marker. Any other value, including a missing field read as 0,
        // hides it.
        mvh.isContactText.setVisibility(1==isContact?View.VISIBLE:View.GONE);
        // Visibility is set in both branches because holders are reused across rows.
        if(StringUtil.checkStr(introduction)){
            mvh.desc_text.setText(""+introduction);
            mvh.desc_text.setVisibility(View.VISIBLE);
        }else{
            mvh.desc_text.setVisibility(View.GONE);
        }
        // Manager name and company are joined by a single space.
        mvh.mname_text.setText(userName+" "+companyName);

        // Listeners are replaced on every bind so they hold this row's ids.
        mvh.item_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putInt("sd_id",id);
                IntentUtil.activityForward(mContext, ShuaiDanDetailActivity.class, bundle, false);
            }
        });
        mvh.manager_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                // The manager screen receives both "managerId" and "sd_id".
                bundle.putInt("managerId",userId);
                bundle.putInt("sd_id",id);
                IntentUtil.activityForward(mContext, ManagerDetailActivity.class, bundle, false);
            }
        });
    }

    /**
     * Looks up all row views once, in the constructor.
     */
    static final class MyViewHolder extends SuperViewHolder {
        View item_root,manager_ll;
        TextView dkname_text,time_text,salary_text,term_text,isContactText,desc_text,mname_text;
        CircularImage head_img;

        public MyViewHolder(View itemView) {
            super(itemView);
            item_root=itemView.findViewById(R.id.item_root);
            manager_ll=itemView.findViewById(R.id.manager_ll);
            dkname_text= (TextView) itemView.findViewById(R.id.dkname_text);
            time_text= (TextView) itemView.findViewById(R.id.time_text);
            salary_text= (TextView) itemView.findViewById(R.id.salary_text);
            term_text= (TextView) itemView.findViewById(R.id.term_text);
            isContactText= (TextView) itemView.findViewById(R.id.isContactText);
            desc_text= (TextView) itemView.findViewById(R.id.desc_text);
            mname_text= (TextView) itemView.findViewById(R.id.mname_text);
            head_img= (CircularImage) itemView.findViewById(R.id.head_img);
        }
    }

}
