/*
 * Tools menu. It sizes the top banner to the screen width and fills a row with three image tiles,
 * each opening one evaluation or query screen. Each tile's position in pics_id is also the index
 * that MyClickListener maps to its target activity.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysarex.dgj_orders.R;
import com.utils.IntentUtil;
import com.utils.ScreenUtil;

public class ToolsActivity extends BaseActivity implements View.OnClickListener {
	private int screenW;
	private ImageView top_img;
	private LinearLayout img_group;

	/**
	 * Index order matters: 0, 1 and 2 open FangchanEvaluateActivity, CarEvaluateActivity and
	 * ShixinQueryActivity in MyClickListener.
	 */
	private static final int[] pics_id = { R.drawable.fangchan_gujia, R.drawable.qiche_gujia,R.drawable.shixin_chaxun };

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		initView();
	}

	private void initView() {
		screenW = ScreenUtil.getWidth(mActivity);
		
		mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
		mHeadView.setCentreTextView("实用工具查询");
		mHeadView.hideRightTextView();

		top_img = (ImageView) findViewById(R.id.top_img);
		// Height keeps a 480:127 ratio; for a 1080-pixel width, 1080*127/480 = 137160/480,
		// truncated to 285.
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(screenW, screenW * 127 /480);
		top_img.setLayoutParams(mLayoutParams);

		img_group = (LinearLayout) findViewById(R.id.img_group);

		add_pics();
	}

	private void add_pics() {
		// Clearing first keeps repeated calls from stacking duplicate tiles.
		img_group.removeAllViews();
		// Each tile is a third of the width with a 250:272 ratio; for width 1080, wid = 360 and
		// hei = 360*272/250 = 97920/250, truncated to 391.
		int wid = screenW /3;
		int hei = wid * 272 / 250;
		// A single LayoutParams object is shared by all three tiles.
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(wid, hei);

		for (int i = 0; i < pics_id.length; i++) {
			ImageView mImageView = new ImageView(mActivity);
			mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mImageView.setLayoutParams(mLayoutParams);
			mImageView.setBackgroundResource(R.drawable.fangkuai_grayline_whitebg);
			mImageView.setImageResource(pics_id[i]);
			mImageView.setOnClickListener(new MyClickListener(i));
			img_group.addView(mImageView);
		}
	}

	private class MyClickListener implements View.OnClickListener {
		int i;

		/**
		 * Each tile gets its own listener holding its index, which picks the screen to open.
		 */
		MyClickListener(int i) {
			this.i = i;
		}

		@Override
		public void onClick(View v) {
			if(0==i){
				IntentUtil.activityForward(mActivity, FangchanEvaluateActivity.class, null, false);
			}else if(1==i){
				IntentUtil.activityForward(mActivity, CarEvaluateActivity.class, null, false);
			}else if(2==i){
				IntentUtil.activityForward(mActivity, ShixinQueryActivity.class, null, false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftImg:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected int setContentView() {
		return R.layout.tools_page;
	}
}
