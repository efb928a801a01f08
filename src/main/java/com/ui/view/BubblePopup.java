package com.ui.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;
import com.utils.ScreenUtil;

/**
 * 气泡提示：在某个控件旁弹出一段说明文字，点外面关闭。
 */
public class BubblePopup {
	private Activity mContext;
	private PopupWindow mPopupWindow;
	private TextView bubble_text;

	public BubblePopup(Activity context) {
		this.mContext = context;
	}

	public void initView() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.bubble_popup, null);
		bubble_text = (TextView) v.findViewById(R.id.bubble_text);
		mPopupWindow = new PopupWindow(v, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
	}

	/**
	 * direction Gravity.TOP puts the bubble above the anchor, any other value below it; offset is
	 * the horizontal shift from the anchor's left edge in dp.
	 */
	public void show(View anchor, String text, int direction, float offset) {
		bubble_text.setText(text + "");
		View content = mPopupWindow.getContentView();
		content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int x = (int) ScreenUtil.dip2px(offset);
		int y = 0;
		if (Gravity.TOP == direction) {
			y = -(anchor.getHeight() + content.getMeasuredHeight());
		}
		mPopupWindow.showAsDropDown(anchor, x, y);
	}
}
