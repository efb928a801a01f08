/*
 * Shows a bitmap in a full-screen popup, centred in an ImageView of the width and height given to
 * the constructor; any tap on the root view closes it.
 */
package com.ui.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.sysarex.dgj_orders.R;

public class PopuPreImg{
	private static final String TAG = "PopuStatus";
	private Activity mContext;
	private int width;
	private int height;
	PopupWindow poup;
	private LayoutInflater mInflater;
	
	private ImageView pre_img;
	
	public PopuPreImg(Activity context,int width,int height){
		this.mContext=context;
		// width and height are stored before initPopuptWindow runs, because that method reads them
		// to size the image view.
		this.width=width;;
		this.height=height;
		mInflater=LayoutInflater.from(this.mContext);
		poup=initPopuptWindow();
	}
	
	private PopupWindow initPopuptWindow() {
		View mRoot = mInflater.inflate(R.layout.popu_pre_img, null);
		PopupWindow mPop = new PopupWindow(mRoot, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		mPop.setBackgroundDrawable(new BitmapDrawable());
		mPop.setOutsideTouchable(true);
		mPop.setTouchable(true);
		pre_img=(ImageView)mRoot.findViewById(R.id.pre_img);
		// The image view gets exactly width by height pixels, centred in its parent, whatever the
		// bitmap's own size.
		RelativeLayout.LayoutParams rl=new RelativeLayout.LayoutParams(width, height);
		rl.addRule(RelativeLayout.CENTER_IN_PARENT);
		pre_img.setLayoutParams(rl);
		mRoot.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dissPoup();
			}
		});
		return mPop;
	}

	
	
	
	 /**
     * 显示图片预览
     */
	public void showPopupWindow(View parent,Bitmap bmp) {
		poup.showAtLocation(parent,Gravity.BOTTOM, 0, 0);
		// The bitmap is set as the view's background, so it is stretched to fill the fixed box. A
		// new drawable is made on each call, replacing the earlier image.
		pre_img.setBackgroundDrawable(new BitmapDrawable(bmp));
	}
	
	
	/**
	 * 关闭window
	 */
	private void dissPoup(){
		if(poup != null && poup.isShowing()){
			poup.dismiss();
		}
	}
    
}
