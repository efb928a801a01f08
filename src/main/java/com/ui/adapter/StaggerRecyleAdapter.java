/*
 * Adapts a list of JSON objects to RecyclerView cards, each inflated from stage_grid_item with a
 * category label, a name and a sample image. onCreateViewHolder builds a MasonryView whose margins
 * depend on the parity of the view type. onBindViewHolder reads the item at the position, fills
 * the views and adds a click that opens AcquisitionEditActivity with the item's id. The list set
 * through setData is shared by getItemCount and onBindViewHolder, and both treat a null list as
 * empty.
 */
package com.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.MyApplication;
import com.glide.imgload.ImageLoad;
import com.sysarex.dgj_orders.R;
import com.sysarex.dgj_orders.ui.activity.AcquisitionEditActivity;
import com.utils.IntentUtil;
import com.utils.ScreenUtil;
import com.utils.StringUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class StaggerRecyleAdapter extends RecyclerView.Adapter<StaggerRecyleAdapter.MasonryView> {

	private Context mContext;
	private LayoutInflater mInflater;
	protected ImageLoad mImgLoad;

	protected ArrayList<JSONObject> dataList;

	/**
	 * The application context must be a MyApplication or the cast throws; the shared image loader
	 * is taken from it once here.
	 */
	public StaggerRecyleAdapter(Context c) {
		mContext = c;
		mInflater = LayoutInflater.from(mContext);
		mImgLoad = ((MyApplication) mContext.getApplicationContext()).mImgLoad;
	}

	/**
	 * Stores the caller's list by reference and does not notify the RecyclerView, so a refresh has
	 * to be triggered separately.
	 */
	public void setData(ArrayList<JSONObject> list) {
		dataList = list;
	}

	@Override
	public MasonryView onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = mInflater.inflate(R.layout.stage_grid_item, parent, false);
		return new MasonryView(itemView, viewType);
	}

	@Override
	public void onBindViewHolder(MasonryView holder, int position) {
		if (dataList == null) {
			return;
		}

		JSONObject object = dataList.get(position);
		// Declared final so the click listener below captures this row's id; optInt gives 0 when
		// the key is missing.
		final int id = object.optInt("id");
		String name = object.optString("name");
		String templet_url = object.optString("templetUrl");
		String sample_url = object.optString("sampleUrl");
		int classification = object.optInt("classification");

		// Values outside 1–4 clear cate_text, so a recycled holder does not keep the previous
		// item's label.
		if (1 == classification) {
			holder.cate_text.setText("节日");
		} else if (2 == classification) {
			holder.cate_text.setText("商务");
		} else if (3 == classification) {
			holder.cate_text.setText("搞笑");
		} else if (4 == classification) {
			holder.cate_text.setText("其他");
		} else {
			holder.cate_text.setText("");
		}

		// An empty name clears the text so a recycled holder doesn't keep the previous item's
		// name.
		if (StringUtil.checkStr(name)) {
			holder.name_text.setText(name);
		} else {
			holder.name_text.setText("");
		}

		mImgLoad.loadImgNoCrop(holder.img, sample_url, 0);
		// A new listener is set on every bind and replaces the one left from the holder's previous
		// item.
		holder.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("id", id);
				IntentUtil.activityForward(mContext, AcquisitionEditActivity.class, bundle, false);
			}
		});
	}

	@Override
	public int getItemCount() {
		if (dataList == null) {
			return 0;
		}

		return dataList.size();
	}

	public static class MasonryView extends RecyclerView.ViewHolder {
		View root;
		LinearLayout item_root;
		ImageView img;
		TextView cate_text;
		TextView name_text;

		public MasonryView(View itemView, int position) {
			super(itemView);

			root = itemView.findViewById(R.id.root);
			item_root = (LinearLayout) itemView.findViewById(R.id.item_root);

			android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			// Even values give only a 10dp right margin; odd values give 10dp on both sides.
			// Margins are fixed when the holder is created, not on each bind.
			if ((position % 2 == 0)) {
				lp.rightMargin = (int) ScreenUtil.dip2px(10);
				lp.leftMargin = 0;
			} else {
				lp.leftMargin = (int) ScreenUtil.dip2px(10);
				lp.rightMargin = (int) ScreenUtil.dip2px(10);
			}

			item_root.setLayoutParams(lp);

			img = (ImageView) itemView.findViewById(R.id.img);
			cate_text = (TextView) itemView.findViewById(R.id.cate_text);
			name_text = (TextView) itemView.findViewById(R.id.name_text);
		}

	}
}
