/*
 * Shows a full-screen popup with the amount from a received red packet. The constructor builds the
 * popup once, and showPopupWindow fills in the amount and shows it. A tap on the confirm view
 * dismisses the popup and then calls the ResultListener, so setResultListener has to be called
 * before the popup is shown.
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
 * 类名：PopuRedPacketSuccess.java 
 * 类描述：红包接收成功后的弹窗
 */
public class PopuRedPacketSuccess implements OnClickListener {
	private static final String TAG = "PopuStatus";
	private Activity mContext;
	private LayoutInflater mInflater;
	PopupWindow poup;
	private TextView tbNumText;
	private ResultListener mResultListener;

	/**
	 * Called after the popup has already been dismissed by a confirm tap.
	 */
	public interface ResultListener {
		public void onReceiveRedPacketResult();
	}

	public void setResultListener(ResultListener listener) {
		this.mResultListener = listener;
	}

	public PopuRedPacketSuccess(Activity context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		poup = initPopuptWindow();
	}

	/**
	 * 初始化popuwindow
	 */
	@SuppressWarnings("deprecation")
	private PopupWindow initPopuptWindow() {
		View popuView = mInflater.inflate(R.layout.popu_success_red_packet, null);
		PopupWindow dialog = new PopupWindow(popuView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
				true);
		// A non-null background drawable lets the popup react to the back key and to outside
		// touches on older platform levels.
		dialog.setBackgroundDrawable(new BitmapDrawable());
		dialog.setOutsideTouchable(false);
		tbNumText = (TextView) popuView.findViewById(R.id.tbNumText);
		popuView.findViewById(R.id.confirmText).setOnClickListener(this);
		return dialog;
	}

	/**
	 * 显示弹窗
	 */
	public void showPopupWindow(View parent, int tbNum) {
		// The amount is the number followed by the unit, e.g. 5 becomes "5兔币". The popup is
		// reused, so each call overwrites the previous amount.
		tbNumText.setText(tbNum+"兔币");
		poup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	private void dissPoup() {
		if (poup != null && poup.isShowing()) {
			poup.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Dismissal comes before the switch, so a click on any view wired to this listener closes
		// the popup, whatever its id.
		this.dissPoup();
		switch (v.getId()) {
		case R.id.confirmText:
			mResultListener.onReceiveRedPacketResult();
			break;

		default:
			break;
		}
	}

}
