/*
 * Bottom-anchored full-screen popup that offers a list of options from a JSONArray and,
 * optionally, a text field for a custom entry. setTitle, setEdit and setData only store values;
 * bindViewData applies them each time showPopupWindow runs, so they must be set before showing.
 * Tapping an option reports its type, label and value to the ResultListener and dismisses.
 * Committing typed text reports it as both label and value.
 */
package com.ui.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;
import com.ui.adapter.PopuChooseListAdapter;
import com.utils.StringUtil;
import com.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopuChooseList implements View.OnClickListener
{

	private static final String TAG = "PopuChooseList";
	private Activity mContext;
	private LayoutInflater mInflater;
	
	private PopuChooseListAdapter mAdapter;
	private int type;
	private PopupWindow mPopupWindow;
	private ResultListener mResultListener;


	private LinearLayout view_group;
	private TextView title_text;
	private JSONArray array;
	private String title;
	/**
	 * Defaults to true, so the custom-entry row is shown unless setEdit(false) is called.
	 */
	private boolean isEdit = true;

	private View edit_rl;

	public PopuChooseList(Activity context)
	{
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mPopupWindow = initPopuptWindow();
	}

	public void setEdit(boolean isEdit)
	{
		this.isEdit = isEdit;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}
	public void setData(JSONArray array,int type)
	{
		this.array = array;
		this.type = type;
	}
	
	

	public void setResultListener(ResultListener listener)
	{

		mResultListener = listener;
	}

	private PopupWindow initPopuptWindow()
	{
		final View v = LayoutInflater.from(mContext).inflate(R.layout.popu_choose_list, null);

		v.findViewById(R.id.cancle_text).setOnClickListener(this);

		view_group = (LinearLayout)v.findViewById(R.id.view_group);
		final EditText content_edit = (EditText)v.findViewById(R.id.content_edit);
		title_text = (TextView) v.findViewById(R.id.title_text);
		edit_rl = v.findViewById(R.id.edit_rl);
		// Empty input shows a toast and keeps the popup open. Otherwise the listener is called
		// before the popup is dismissed.
		v.findViewById(R.id.commit_text).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				
				String string =  content_edit.getText().toString();
				if(!StringUtil.checkStr(string))
				{
					ToastUtil.showToast(mContext, 0, "内容不能为空", true);
					return;
				}
				
				
				mResultListener.onResult(type, string, string);
				
				dissPoup();
				
			}
		});

		PopupWindow popupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		return popupWindow;
	}

	public void showPopupWindow(View view)
	{
		
		mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		bindViewData();

		new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (mPopupWindow.isShowing())
				{
					mPopupWindow.dismiss();
				}
			}
		};
	}

	private void bindViewData()
	{
		// A title that fails StringUtil.checkStr leaves whatever title text is already shown,
		// whether from the layout or from an earlier showing.
		if (StringUtil.checkStr(title))
		{
			title_text.setText("" + title);
		}

		edit_rl.setVisibility(isEdit?View.VISIBLE:View.GONE);

		if (array != null)
		{

			// With a null or empty array, the method returns before clearing view_group, so the
			// previous options stay listed.
			if (array.length() <= 0) return;
			view_group.removeAllViews();


			for (int i = 0; i < array.length(); i++)
			{
				View view = mInflater.inflate(R.layout.popu_choose_list_item, null);
				TextView itemText = (TextView) view.findViewById(R.id.textview);

				// Each click listener captures its own JSONObject, so a tap reports that entry's
				// label and value; for example, {"label":"A","value":"1"} yields onResult(type,
				// "A", "1"). Missing keys come back as empty strings from optString.
				final JSONObject obj = array.optJSONObject(i);
				itemText.setText(""+obj.optString("label"));
				itemText.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						String label = obj.optString("label");
						String value = obj.optString("value");
						mResultListener.onResult(type, label, value);
						dissPoup();
					}
				});
				
				view_group.addView(view);

			}

			
		}

	}
	
	

	private void dissPoup()
	{
		
		if (mPopupWindow != null && mPopupWindow.isShowing())
		{
			mPopupWindow.dismiss();
		}

	}
	
	/**
	 * Only the cancel text is registered with this listener, and any click routed here dismisses
	 * the popup.
	 */
	@Override
	public void onClick(View v)
	{
		dissPoup();
		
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
	
	public interface ResultListener{
        public void onResult(int type,String label, String value);
    }

}
