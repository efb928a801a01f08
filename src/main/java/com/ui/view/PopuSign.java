/*
 * Shows a full-screen popup with the points earned by a sign-in. The constructor takes the amount
 * and its unit and builds the popup at once. To show other values, create a new instance.
 * showPopupWindow shows the popup at the bottom of the parent. A tap on the inflated root view
 * dismisses it.
 */
package com.ui.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;

/**
 * 类名：PopuSign.java 
 * 类描述：签到成功的提示框
 */
public class PopuSign implements OnClickListener {
	private static final String TAG = "PopuStatus";
	private Activity mContext;
	private LayoutInflater mInflater;
	PopupWindow poup;
	/**
	 * Read only while the popup is built in the constructor; changing it later has no effect on
	 * the shown text.
	 */
	private int signPoints;
	private boolean isGivepoints;

	public PopuSign(Activity context, int signPoints,boolean isGivepoints) {
		this.mContext = context;
		this.signPoints = signPoints;
		this.isGivepoints = isGivepoints;
		mInflater = LayoutInflater.from(mContext);
		poup = initPopuptWindow();
	}

	/**
	 * 初始化popuwindow
	 */
	private PopupWindow initPopuptWindow() {
		View popuView = mInflater.inflate(R.layout.popu_sign_success, null);
		TextView sign_text = (TextView) popuView.findViewById(R.id.signpoints_text);
		TextView unit_text = (TextView) popuView.findViewById(R.id.unit_text);
		// isGivepoints picks the unit label: true gives 兔币 and false gives 积分.
		unit_text.setText(isGivepoints?"兔币":"积分");
		sign_text.setText(String.valueOf(signPoints));
		PopupWindow dialog = new PopupWindow(popuView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		dialog.setBackgroundDrawable(new BitmapDrawable());
		dialog.setOutsideTouchable(true);
		dialog.setTouchable(true);
		popuView.findViewById(R.id.root).setOnClickListener(this);
		// The layout fills the screen, so a tap anywhere that no child consumes lands here and
		// dismisses the popup.
		popuView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dissPoup();
			}
		});
		return dialog;
	}

	/**
	 * 显示弹窗
	 */
	public void showPopupWindow(View parent) {
		poup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 隐藏弹窗
	 */
	private void dissPoup() {
		// Guarded so that repeated taps, or a tap after the popup has closed, do nothing.
		if (poup != null && poup.isShowing()) {
			poup.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle_text:
			dissPoup();
			break;
		default:
			break;
		}
	}
}
