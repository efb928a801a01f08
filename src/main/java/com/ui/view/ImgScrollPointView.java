/*
 * Draws one small round dot per banner page in a LinearLayout and colours the current page's dot
 * differently. addImgScrollPoint rebuilds the dots and selects the first; movePoint recolours all
 * dots for a new page.
 */
package com.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.utils.ScreenUtil;

/**
 * Banner page indicator: one dot per page in the given LinearLayout, the current page's dot
 * highlighted.
 */
public class ImgScrollPointView {

	private Activity mActivity;
	private LinearLayout pointGroup;
	private int count;

	public ImgScrollPointView(Activity activity, LinearLayout pointGroup) {
		this.mActivity = activity;
		this.pointGroup = pointGroup;
	}

	/** 添加count个圆点，第一个为选中 */
	public void addImgScrollPoint(int count) {
		this.count = count;
		pointGroup.removeAllViews();
		// Dots are 6 dp wide with 3 dp on each side, converted to px through ScreenUtil.
		int size = (int) ScreenUtil.dip2px(6);
		int margin = (int) ScreenUtil.dip2px(3);
		for (int i = 0; i < count; i++) {
			View point = new View(mActivity);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(margin, 0, margin, 0);
			point.setLayoutParams(params);
			pointGroup.addView(point);
		}
		// The first dot is highlighted right after the dots are built.
		movePoint(0);
	}

	/** 选中第index页对应的圆点 */
	public void movePoint(int index) {
		// With no dots there is nothing to colour, and the check also keeps the modulo below from
		// dividing by zero.
		if (count <= 0) {
			return;
		}
		// A cycling pager can report positions past the last page; with 3 dots, position 4
		// highlights dot 1.
		int cur = index % count;
		for (int i = 0; i < pointGroup.getChildCount(); i++) {
			// Each dot gets its own drawable so the colours of different dots stay apart.
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == cur ? Color.parseColor("#FF6A2C") : Color.parseColor("#80FFFFFF"));
			pointGroup.getChildAt(i).setBackgroundDrawable(dot);
		}
	}
}
