/*
 * Full-screen popup that shows a single image, loaded by BitmapUtil.getAdjustBitmap from a
 * resource id, anchored at the bottom of the given view's window. A tap anywhere on its root view
 * calls the optional ResultListener's onClickResult and then dismisses, so the listener runs while
 * the popup is still showing.
 */
package com.ui.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.sysarex.dgj_orders.R;
import com.utils.BitmapUtil;

public class PopuGuideImg
{

	private static final String TAG = "PopuStatus";
	private Activity mContext;
	private LayoutInflater mInflater;

	PopupWindow poup;
	private ResultListener mResultListener;
	private ImageView pre_img;

	public PopuGuideImg(Activity context)
	{
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);

		poup = initPopuptWindow();
	}


	public void setResultListener(ResultListener listener)
	{
		
		mResultListener = listener;
	}


	private PopupWindow initPopuptWindow()
	{

		final View popuView = mInflater.inflate(R.layout.popu_guide_img, null);

		PopupWindow popuptWindow = new PopupWindow(popuView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popuptWindow.setBackgroundDrawable(new BitmapDrawable());
		popuptWindow.setOutsideTouchable(true);
		popuptWindow.setTouchable(true);
		
		pre_img = (ImageView)popuView.findViewById(R.id.pre_img);

		popuView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The listener is optional; without one, a tap only dismisses.
				if(mResultListener != null)mResultListener.onClickResult();
				
				dissPoup();
			}
		});
		
		


		
		return popuptWindow;
	}

	public void showPopupWindow(View view, int resId)
	{
		poup.showAtLocation(view, Gravity.BOTTOM, 0, 0);

		// The image is set after showAtLocation on each showing. It is set as the view's
		// background rather than its image content, so the bitmap is stretched to the view's
		// bounds.
		pre_img.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.getAdjustBitmap(mContext, resId, 0)));

	}

	private void dissPoup()
	{
		if (null != poup && poup.isShowing())
		{
			poup.dismiss();
		}
	}


	public interface ResultListener{
        public void onClickResult();
    }
}
