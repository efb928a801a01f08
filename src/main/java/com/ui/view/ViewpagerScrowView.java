/*
 * A ScrollView that gives up horizontal drags. On each move it compares the distance from the down
 * point on both axes, and when the horizontal distance is larger it declines to intercept, so the
 * child keeps the gesture.
 */
package com.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 内含ViewPager的ScrollView：横向滑动不拦截，交给ViewPager翻页；纵向滑动才由自己滚动
 */
public class ViewpagerScrowView extends ScrollView {

	private float downX, downY;

	public ViewpagerScrowView(Context context) {
		super(context);
	}

	public ViewpagerScrowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewpagerScrowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The down position is the reference for every later move in this gesture.
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
				return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
