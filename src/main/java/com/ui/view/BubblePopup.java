/*
 * Shows a single text bubble in a PopupWindow placed against an anchor view. initView must run
 * once before show, since show uses the text view and window it creates. show measures the bubble,
 * works out x and y offsets for the chosen side and reopens the window at that position.
 */
package com.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;

/**
 * Tooltip bubble shown next to a view (layout/bubble_popup). Direction says where the bubble
 * sits: 0 left of the anchor, 1 above, 2 right, 3 below; offset shifts it along that side in px.
 * Tapping outside closes it.
 */
public class BubblePopup {

	public static final int LEFT = 0;
	public static final int TOP = 1;
	public static final int RIGHT = 2;
	public static final int BOTTOM = 3;

	private Activity mActivity;
	private PopupWindow mPopupWindow;
	private View contentView;
	private TextView bubble_text;

	public BubblePopup(Activity activity) {
		this.mActivity = activity;
	}

	public void initView() {
		contentView = LayoutInflater.from(mActivity).inflate(R.layout.bubble_popup, null);
		bubble_text = (TextView) contentView.findViewById(R.id.bubble_text);
		// The window is focusable, so it takes touches while it is open.
		mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setOutsideTouchable(true);
		// A transparent background is set so that touches outside the bubble dismiss it.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
	}

	public void show(View anchor, String text, int direction, float offset) {
		bubble_text.setText(text);
		// The bubble is not on screen yet, so it is measured here to learn its size for the
		// offsets.
		contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int w = contentView.getMeasuredWidth();
		int h = contentView.getMeasuredHeight();
		int xoff;
		int yoff;
		// showAsDropDown places the bubble under the anchor's bottom left, so -anchor height moves
		// it up to the anchor's top. With anchor 100x40, bubble 80x30 and TOP with offset 10, xoff
		// is 10 and yoff is -70, so the bubble sits just above the anchor. Any direction other
		// than 0 to 2 is treated as below.
		switch (direction) {
		case LEFT:
			xoff = -w;
			yoff = -anchor.getHeight() + (int) offset;
			break;
		case TOP:
			xoff = (int) offset;
			yoff = -anchor.getHeight() - h;
			break;
		case RIGHT:
			xoff = anchor.getWidth();
			yoff = -anchor.getHeight() + (int) offset;
			break;
		default:
			xoff = (int) offset;
			yoff = 0;
			break;
		}
		// An open bubble is closed first so it reopens at the new anchor and offset.
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		mPopupWindow.showAsDropDown(anchor, xoff, yoff);
	}
}
