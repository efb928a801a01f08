/*
 * Shows a full-screen, focusable search popup at an anchor view's screen position and hands the
 * entered keywords to a SearchResultListener. Tapping the popup's background or the cancel text
 * dismisses it. Pressing the keyboard's search action with empty text only shows a toast and keeps
 * the popup open. With text, it dismisses first and then calls the listener, so setResultListener
 * must be called before a search can succeed.
 */
package com.ui.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;
import com.utils.StringUtil;
import com.utils.ToastUtil;

public class PoPuSearch implements View.OnClickListener
{

	private static final String TAG = "PopuStatus";
	private Activity mContext;
	private LayoutInflater mInflater;

	PopupWindow poup;
	private EditText search_content_edit;

	public PoPuSearch(Activity context)
	{
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);

		poup = initPopuptWindow();
	}
	
	public void setResultListener(SearchResultListener listener)
	{
		
		mResultListener = listener;
	}
	
	private SearchResultListener mResultListener;

	private PopupWindow initPopuptWindow()
	{

		final View popuView = mInflater.inflate(R.layout.popu_search, null);

		PopupWindow popuptWindow = new PopupWindow(popuView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// A background drawable is set so the window can be dismissed by outside touches and the
		// back key.
		popuptWindow.setBackgroundDrawable(new BitmapDrawable());
		popuptWindow.setOutsideTouchable(true);
		popuptWindow.setTouchable(true);
		
		popuView.findViewById(R.id.cancle_text).setOnClickListener(this);
		

		search_content_edit = (EditText) popuView.findViewById(R.id.search_content_edit);

		popuView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				
				dissPoup();
			}
		});
		
		
		search_content_edit.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				
				// Other editor actions fall through and return false, which leaves them to the
				// default handling.
				if(actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					String keywords = search_content_edit.getText().toString();
					if(!StringUtil.checkStr(keywords))
					{
						ToastUtil.showToast(mContext, 0, "请输入您要搜索的内容", true);
						return false;
					}

					dissPoup();
					
					mResultListener.onResult(keywords);
					
				}
				return false;
			}
		});
		
		
		return popuptWindow;
	}

	public void showPopupWindow(View view)
	{
		int[] parentLocation = new int[2];
		// getLocationOnScreen fills x then y, and NO_GRAVITY makes them absolute screen offsets.
		// An anchor at (0, 150) therefore puts the popup's top-left corner at (0, 150).
		view.getLocationOnScreen(parentLocation);

		poup.showAtLocation(view, Gravity.NO_GRAVITY, parentLocation[0], parentLocation[1]);
	}

	private void dissPoup()
	{
		if (null != poup && poup.isShowing())
		{
			poup.dismiss();
		}
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch(id)
		{
		
			case R.id.cancle_text:
				dissPoup();
				break;

			default:
				break;
		}
	}
	public interface SearchResultListener{
        public void onResult(String value);
    }
}
