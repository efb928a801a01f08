/*
 * Drives a discovery page as one RecyclerView with up to three row kinds: an optional
 * auto-scrolling banner, a fixed middle block of image shortcuts, and a list of activity cards.
 * setData supplies the banner JSONArray and the card list. getItemViewType and getItemCount derive
 * the row layout from whether the banner array has entries, and showListActivityData applies the
 * same test to map a position back to a card index. Row sizes are computed once from the screen
 * width in the constructor, and clicks open other activities through IntentUtil.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.MyApplication;
import com.glide.imgload.ImageLoad;
import com.sysarex.dgj_orders.R;
import com.sysarex.dgj_orders.ui.activity.AcquisitionToolsActivity;
import com.sysarex.dgj_orders.ui.activity.DiantuSdActivity;
import com.sysarex.dgj_orders.ui.activity.DtRankActivity;
import com.sysarex.dgj_orders.ui.activity.TaodanActivity;
import com.sysarex.dgj_orders.ui.activity.ToolsCollectionsActivity;
import com.sysarex.dgj_orders.ui.activity.WebviewActivity;
import com.ui.view.CommonAutoViewPager;
import com.umeng.analytics.MobclickAgent;
import com.utils.IntentUtil;
import com.utils.ScreenUtil;
import com.utils.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindAdapter extends RecyclerView.Adapter<FindAdapter.MyViewHolder> {

	private LayoutInflater mInflater;
	private Context mContext;
	private JSONArray bannerArray;
	private ArrayList<JSONObject> dataList;
	private ImageLoad mImageLoad;
	private int lineW;
	private int listItemH;
	private int listImgW;
	private int listImgH;
	private int screenW;
	private int middleViewW;

	/**
	 * Sizes follow the screen width at construction. Card images span the width minus 12dp per
	 * side at a 69:39 aspect, so a 690px width gives 390px height. middleViewW halves what remains
	 * after the lineW divider, so 1080 and 2 give 539.
	 */
	public FindAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.screenW = ScreenUtil.getWidth(mContext);
		this.mImageLoad = ((MyApplication) mContext.getApplicationContext()).mImgLoad;
		this.lineW = (int) ScreenUtil.dip2px(0.7f);
		this.listItemH = (int) ScreenUtil.dip2px(10f);
		this.listImgW = screenW - ((int) ScreenUtil.dip2px(12f)) * 2;
		this.listImgH = listImgW * 39 / 69;// 比例69:39;
		this.middleViewW = (screenW - lineW) / 2;
	}

	/**
	 * Only stores the references; nothing here notifies the RecyclerView. Whether the banner array
	 * has entries decides the row offset used by every other method.
	 */
	public void setData(JSONArray jsonArray, ArrayList<JSONObject> list) {
		bannerArray = jsonArray;
		dataList = list;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Only the banner holder skips the child lookups; the middle and list layouts both go
		// through the full lookup in MyViewHolder.
		if (banner_activity == viewType) {
			View view = mInflater.inflate(R.layout.common_autoviewpager, null);
			final MyViewHolder holder = new MyViewHolder(view, true);
			return holder;
		} else if (middle_view == viewType) {
			View view = mInflater.inflate(R.layout.fd_middle_view, null);
			final MyViewHolder holder = new MyViewHolder(view, false);
			return holder;
		} else if (list_activity == viewType) {
			View view = mInflater.inflate(R.layout.list_activity_item, null);
			final MyViewHolder holder = new MyViewHolder(view, false);
			return holder;
		}
		return null;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		int viewType = getItemViewType(position);
		if (banner_activity == viewType) {
			showBannerData(holder);
		} else if (middle_view == viewType) {
			// The middle block has no data, so binding only sizes its images and wires fixed
			// destinations. td_img is middleViewW wide at 374:350, so 539 gives 504 tall.
			LinearLayout.LayoutParams tdParam = new LinearLayout.LayoutParams(middleViewW,
					middleViewW * 350 / 374);
			holder.td_img.setLayoutParams(tdParam);
			holder.td_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					IntentUtil.activityForward(mContext, TaodanActivity.class, null, false);
				}
			});
			holder.dt_rank_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					IntentUtil.activityForward(mContext, DtRankActivity.class, null, false);
				}
			});
			holder.dt_shuaidan_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					IntentUtil.activityForward(mContext, DiantuSdActivity.class, null, false);
				}
			});
			// The tools image spans the full width at 75:19, so 1080 gives 273 tall.
			LinearLayout.LayoutParams toolsParam = new LinearLayout.LayoutParams(screenW, screenW * 19 / 75);
			holder.tools_collection_img.setLayoutParams(toolsParam);
			holder.tools_collection_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					IntentUtil.activityForward(mContext, ToolsCollectionsActivity.class, null, false);
				}
			});
			// Same width as td_img at 374:160, so 539 gives 230 tall.
			LinearLayout.LayoutParams acquisitionToolsParam = new LinearLayout.LayoutParams(middleViewW,
					middleViewW * 160 / 374);
			holder.acquisition_tools_img.setLayoutParams(acquisitionToolsParam);
			holder.acquisition_tools_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					IntentUtil.activityForward(mContext, AcquisitionToolsActivity.class, null, false);
				}
			});
		} else if (list_activity == viewType) {
			showListActivityData(holder, position);
		}
	}

	/**
	 * Each bind wraps the banner row in a new CommonAutoViewPager, sized full width at 750:284
	 * (1080 gives 408). fillingView is then called per page position to load that page's image and
	 * set its click.
	 */
	private void showBannerData(MyViewHolder holder) {
		CommonAutoViewPager viewPagerData = new CommonAutoViewPager(holder.bannerView);
		viewPagerData.setVpSize(screenW, screenW * 284 / 750);
		viewPagerData.setData(bannerArray, new AutoViewPagerAdapter.FillingViewsListener() {

			@Override
			public void fillingView(View view, int position) {
				final JSONObject obj = bannerArray.optJSONObject(position);
				// A position past the array's end yields null and leaves that page unfilled.
				if (null == obj) {
					return;
				}
				final String image = obj.optString("image");
				final String link = obj.optString("link");
				final String title = obj.optString("title");

				ImageView img = (ImageView) view.findViewById(R.id.imgview);
				mImageLoad.loadImg(img, image, 0);
				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The analytics event fires on every tap, before the link check.
						// Navigation happens only when link is an http URL.
						MobclickAgent.onEvent(mContext, "发现页CMS");
						if (StringUtil.isHttpUrl(link)) {
							Bundle bundle = new Bundle();
							bundle.putString("head_name", title);
							bundle.putString("web_url", link);
							IntentUtil.activityForward(mContext, WebviewActivity.class, bundle, false);
						}
					}
				});
			}
		});

	}

	/**
	 * Without a banner the cards start at position 1, after the middle row; with one they start at
	 * 2. So with a banner, position 5 maps to card 3.
	 */
	private void showListActivityData(MyViewHolder holder, int position) {
		int index = position - 1;
		if (bannerArray != null && bannerArray.length() > 0) {
			index = position - 2;
		}
		final JSONObject obj = dataList.get(index);
		if (null == obj) {
			return;
		}
		final String image = obj.optString("image");
		final String title = obj.optString("title");
		final String link = obj.optString("link");
		final String expire = obj.optString("expireStr");
		final String type = obj.optString("type");
		// Only the first card shows the section header. Hiding it explicitly elsewhere keeps a
		// recycled holder from carrying it over.
		if (index == 0) {
			holder.title_rl.setVisibility(View.VISIBLE);
		} else {
			holder.title_rl.setVisibility(View.GONE);
		}

		// 设置imageview自适应高度
		RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(listImgW, listImgH);
		// listItemH pads the image above and below. The fixed listImgW by listImgH box with
		// CENTER_CROP crops any source whose ratio differs instead of stretching it.
		lps.topMargin = listItemH;
		lps.bottomMargin = listItemH;
		lps.addRule(RelativeLayout.CENTER_IN_PARENT);
		holder.activity_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.activity_img.setLayoutParams(lps);

		mImageLoad.loadImg(holder.activity_img, image, 0);

		// Values that StringUtil.checkStr rejects become empty text, which also clears text left
		// by a recycled row.
		holder.text1.setText(StringUtil.checkStr(title) ? title : "");
		holder.text2.setText(StringUtil.checkStr(type) ? type : "");
		holder.text3.setText(StringUtil.checkStr(expire) ? expire : "");

		holder.activity_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("head_name", title);
				bundle.putString("web_url", link);
				IntentUtil.activityForward(mContext, WebviewActivity.class, bundle, false);
			}
		});
	}

	private static final int banner_activity = 1;
	private static final int middle_view = 2;
	private static final int list_activity = 3;

	// 有轮播时：轮播、中间区域、列表；无轮播时：中间区域、列表
	@Override
	public int getItemViewType(int position) {
		// An empty array counts the same as null here, matching getItemCount and
		// showListActivityData. If these tests diverged, positions would map to the wrong card.
		if (bannerArray == null || bannerArray.length() <= 0) {
			if (0 == position) {
				return middle_view;
			}
			return list_activity;
		}
		if (0 == position) {
			return banner_activity;
		} else if (1 == position) {
			return middle_view;
		}
		return list_activity;
	}

	@Override
	public int getItemCount() {
		// One fixed row is counted for the middle block, plus a banner row when the array has
		// entries. So 3 banners and 5 cards give 7 rows, and no banner with no cards still gives
		// 1.
		int bannerCount = 1;
		int dataCount = 0;
		if (bannerArray != null && bannerArray.length() > 0) {
			bannerCount = 2;
		}
		if (dataList != null) {
			dataCount = dataList.size();
		}
		return bannerCount + dataCount;
	}

	class MyViewHolder extends RecyclerView.ViewHolder {

		View bannerView;
		View title_rl;
		LinearLayout middle_view;
		TextView text1;
		TextView text2;
		TextView text3;
		ImageView activity_img;
		ImageView td_img;
		ImageView dt_rank_img;
		ImageView dt_shuaidan_img;
		ImageView tools_collection_img;
		ImageView acquisition_tools_img;

		/**
		 * A banner holder keeps only the root view for CommonAutoViewPager. Other rows look up
		 * every child id, and an id absent from that layout leaves its field null, so each bind
		 * path reads only its own layout's fields.
		 */
		public MyViewHolder(View itemView, boolean isBanner) {
			super(itemView);

			if (isBanner) {
				bannerView = itemView;
				return;
			}
			title_rl = itemView.findViewById(R.id.title_rl);
			middle_view = (LinearLayout) itemView.findViewById(R.id.middle_view);
			text1 = (TextView) itemView.findViewById(R.id.text1);
			text2 = (TextView) itemView.findViewById(R.id.text2);
			text3 = (TextView) itemView.findViewById(R.id.text3);
			activity_img = (ImageView) itemView.findViewById(R.id.activity_img);
			td_img = (ImageView) itemView.findViewById(R.id.td_img);
			dt_rank_img = (ImageView) itemView.findViewById(R.id.dt_rank_img);
			dt_shuaidan_img = (ImageView) itemView.findViewById(R.id.dt_shuaidan_img);
			tools_collection_img = (ImageView) itemView.findViewById(R.id.tools_collection_img);
			acquisition_tools_img = (ImageView) itemView.findViewById(R.id.acquisition_tools_img);

		}
	}

}
