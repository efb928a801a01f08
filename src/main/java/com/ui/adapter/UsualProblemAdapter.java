/*
 * Shows title and content pairs from JSON as expandable question rows, where only the first row
 * starts with its content shown. onCreateViewHolder inflates a row and MyViewHolder looks up its
 * views once. onBindViewHolder fills the texts and sets the starting expanded state from the
 * position. A click listener on the title area then toggles the description and its arrow within
 * that row.
 */
package com.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;

import org.json.JSONObject;

public class UsualProblemAdapter extends SuperRecylerAdapter {

	private int pos;

	public UsualProblemAdapter(Context context) {
		super(context);
	}

    public void setSelect(int pos){
        this.pos = pos;
    }

	@SuppressLint("InflateParams") @Override
	public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MyViewHolder(mInflater.inflate(R.layout.usual_problem_item, null));
	}

	@Override
	public void onBindViewHolder(SuperViewHolder vhv, int position) {
		final MyViewHolder vh = (MyViewHolder) vhv;

        JSONObject jsObj = dataList.get(position);
        String titleStr = jsObj.optString("title");
        String contentStr = jsObj.optString("content");

        // The empty-string prefix turns the optString result into display text, and a missing key
        // shows as blank.
        vh.title_text.setText("" + titleStr);
        vh.desc_text.setText("" + contentStr);
        // The expanded state is kept only in the views, never in the data. So every bind resets
        // it: position 0 opens with an up arrow, and all others close with a down arrow. A row the
        // user toggled goes back to that state when it is bound again.
        vh.desc_text.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        vh.imgview.setImageResource(position == 0 ? R.drawable.up_arrow : R.drawable.down_arrow);

        // Each bind replaces the listener on this holder. The listener reads the description's
        // current visibility, so it flips whatever the row is showing at that moment.
        vh.title_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(vh.desc_text.getVisibility() == View.VISIBLE){
                    vh.desc_text.setVisibility(View.GONE);
                    vh.imgview.setImageResource(R.drawable.down_arrow);
                }else{
                    vh.desc_text.setVisibility(View.VISIBLE);
                    vh.imgview.setImageResource(R.drawable.up_arrow);
                }
            }
        });
	}

	/**
	 * Holds the title container, arrow image, title and description views that the click handler
	 * changes.
	 */
	static final class MyViewHolder extends SuperViewHolder {
        View title_rl;
        ImageView imgview;
        TextView title_text;
        TextView desc_text;

		public MyViewHolder(View itemView) {
			super(itemView);
            title_rl = itemView.findViewById(R.id.title_rl);
            imgview = (ImageView) itemView.findViewById(R.id.imgview);
            title_text = (TextView) itemView.findViewById(R.id.title_text);
            desc_text = (TextView) itemView.findViewById(R.id.desc_text);
		}
	}

}
