package com.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.utils.ScreenUtil;

/**
 * 轮播图下方的指示圆点
 */
public class ImgScrollPointView {

	private Activity mActivity;
	private LinearLayout pointGroup;

	public ImgScrollPointView(Activity activity, LinearLayout pointGroup) {
		this.mActivity = activity;
		this.pointGroup = pointGroup;
	}

	public void addImgScrollPoint(int count) {
		pointGroup.removeAllViews();
		int size = (int) ScreenUtil.dip2px(6);
		for (int i = 0; i < count; i++) {
			ImageView point = new ImageView(mActivity);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.leftMargin = size / 2;
			params.rightMargin = size / 2;
			point.setLayoutParams(params);
			pointGroup.addView(point);
		}
		movePoint(0);
	}

	public void movePoint(int index) {
		int count = pointGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == index % count ? Color.WHITE : Color.parseColor("#80FFFFFF"));
			pointGroup.getChildAt(i).setBackground(dot);
		}
	}
}
