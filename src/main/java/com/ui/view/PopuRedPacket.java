/*
 * Shows a full-screen popup with an open control and a close control. Either control closes the
 * window and reports which one was tapped through ResultListener.onRedPacketResult: true for open,
 * false for close.
 */
package com.ui.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.sysarex.dgj_orders.R;

public class PopuRedPacket implements View.OnClickListener{
	private static final String TAG = "PopuStatus";
	private Activity mContext;
	PopupWindow poup;

	private ResultListener mResultListener;
	private LayoutInflater mInflater;
	
	public PopuRedPacket(Activity context){
		this.mContext=context;
		mInflater=LayoutInflater.from(this.mContext);
		poup=initPopuptWindow();
	}
	
	public void setResultListener(ResultListener listener){
		this.mResultListener=listener;
	}
	
	public interface ResultListener {
		public void onRedPacketResult(boolean isOpenOrClose);
	}
	
	private PopupWindow initPopuptWindow() {
		View mRoot = mInflater.inflate(R.layout.popu_red_packet, null);
		
		PopupWindow mPop = new PopupWindow(mRoot, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		mPop.setBackgroundDrawable(new BitmapDrawable());
		// Outside taps do not dismiss this window, unlike the other popups here that pass true;
		// the two controls close it.
		mPop.setOutsideTouchable(false);
		
		mRoot.findViewById(R.id.openPacketText).setOnClickListener(this);
		mRoot.findViewById(R.id.closeImg).setOnClickListener(this);
		
		
		return mPop;
	}

	
	 /**
     * 显示红包窗口
     */
	public void showPopupWindow(View parent) {
		poup.showAtLocation(parent,Gravity.BOTTOM, 0, 0);
	}
	
	
	/**
	 * 关闭window
	 */
	private void dissPoup(){
		if(poup != null && poup.isShowing()){
			poup.dismiss();
		}
	}


	@Override
	public void onClick(View v) {
		// The window closes before the listener runs. mResultListener must be set before either
		// control is tapped, as it is called without a null check.
		dissPoup();
		switch(v.getId()){
		case R.id.openPacketText:
			this.mResultListener.onRedPacketResult(true);
			break;
		case R.id.closeImg:
			this.mResultListener.onRedPacketResult(false);
			break;
		}
	}
    
    
}
