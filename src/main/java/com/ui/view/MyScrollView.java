/*
 * A ScrollView subclass with only the three standard constructors, so it behaves exactly like
 * ScrollView in layouts and code.
 */
package com.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 页面用的ScrollView（调用方通过getScrollY和ViewTreeObserver监听滚动）
 */
public class MyScrollView extends ScrollView {

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
