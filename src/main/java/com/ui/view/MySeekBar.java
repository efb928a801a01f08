/*
 * Shows a SeekBar whose thumb the user cannot move, so progress is changed only from code.
 */
package com.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 等级进度条：只显示进度，不响应拖动
 */
public class MySeekBar extends SeekBar {

	public MySeekBar(Context context) {
		super(context);
	}

	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Returning false means the bar never takes a touch, so dragging or tapping it does nothing.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
