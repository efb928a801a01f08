/*
 * Renders a RecyclerView list of draw-participation records. Each row's JSON holds a "key" object
 * describing the round and a "value" object describing the user's entry. onCreateViewHolder
 * inflates a row and caches its text views in MyViewHolder. onBindViewHolder then reads the JSON
 * at that position from the inherited dataList and writes the status, title, round id and numbers
 * into those views.
 */
package com.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;

import org.json.JSONObject;

public class DuobaoRecordAdapter extends SuperRecylerAdapter {


    public DuobaoRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.duobao_record_item, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        MyViewHolder realHolder = (MyViewHolder) holder;

        // Both "key" and "value" must be present as objects, because the reads below call methods
        // on them directly.
        JSONObject data = dataList.get(position);
        JSONObject keyObj = data.optJSONObject("key");
        JSONObject valueObj = data.optJSONObject("value");

        int id = keyObj.optInt("id");
        String goodname = keyObj.optString("name");
        int priceTotal = keyObj.optInt("priceTotal");
        int priceUnit = keyObj.optInt("priceUnit");
        int numTotal = keyObj.optInt("numTotal");
        int numJoin = keyObj.optInt("numJoin");
        int winningNum = keyObj.optInt("winningNum");
        // optInt returns 0 for a missing field, so a record without isWinner shows as not won, and
        // only the exact value 1 counts as a win.
        int isWinner = valueObj.optInt("isWinner");//是否中奖
        int orderNum = valueObj.optInt("orderNum");//我的号码



        // Both branches set desc_tips_text visibility and the status color because rows are
        // recycled. A holder reused from a winning row would otherwise keep its tip and highlight
        // color.
        if (1 == isWinner) {//中奖
            realHolder.desc_tips_text.setVisibility(View.VISIBLE);
            realHolder.status_text.setText("中奖");
            realHolder.status_text.setTextColor(Color.parseColor("#ff5800"));
        } else {
            realHolder.status_text.setText("未中奖");
            realHolder.desc_tips_text.setVisibility(View.GONE);
            realHolder.status_text.setTextColor(Color.parseColor("#9a9691"));
        }

        // With priceUnit 1 and name "X" this yields "1元  夺  X".
        realHolder.title_text.setText(priceUnit + "元  夺  " + goodname);
        realHolder.term_text.setText("期号："+id);
        realHolder.desc_text.setText(" | 中奖号："+winningNum+"  我的号码："+orderNum);
    }

    static final class MyViewHolder extends SuperViewHolder {

        TextView title_text;//标题
        TextView status_text;//状态
        TextView term_text;//期号
        TextView desc_text;//描述1中奖号，我的号码
        TextView desc_tips_text;//描述2，中奖提示

        public MyViewHolder(View itemView) {
            super(itemView);

            title_text = (TextView) itemView.findViewById(R.id.title_text);
            status_text = (TextView) itemView.findViewById(R.id.status_text);
            term_text = (TextView) itemView.findViewById(R.id.term_text);
            desc_text = (TextView) itemView.findViewById(R.id.desc_text);
            desc_tips_text = (TextView) itemView.findViewById(R.id.desc_tips_text);
        }
    }
}
