/*
 * Full-screen popup for picking a failure cause: preset causes from a JSONArray appear as tappable
 * tags, and a text field takes a free-form cause. setData must precede showPopupWindow, because
 * the tags are built from the stored array only when the popup is shown. The stored type is passed
 * back unchanged with the result. Tapping a tag selects it alone and remembers its label. On
 * commit, that label is joined with any typed text and passed to the ResultListener.
 */
package com.ui.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;
import com.utils.ScreenUtil;
import com.utils.StringUtil;
import com.utils.ToastUtil;

import java.util.ArrayList;

import me.next.tagview.TagCloudView;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopuChooseFailureCause implements View.OnClickListener
{

	private static final String TAG = "PopuChooseList";
	private Activity mContext;
	private LayoutInflater mInflater;
	
	private int type;
	private PopupWindow mPopupWindow;
	private ResultListener mResultListener;


	private EditText input_edittext;
	private TagCloudView tag_cloud_view;
	private JSONArray array;
	private String value;
	private String inputContent;


	public PopuChooseFailureCause(Activity context)
	{
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mPopupWindow = initPopuptWindow();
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
		View v = LayoutInflater.from(mContext).inflate(R.layout.choose_failure_cause, null);

		// Both header images are hidden, so only the title text shows in the header.
		v.findViewById(R.id.leftImg).setVisibility(View.GONE);;
		TextView textview = (TextView) v.findViewById(R.id.textview);
		textview.setText("失败原因");
		v.findViewById(R.id.rightImg).setVisibility(View.GONE);;
		tag_cloud_view = (TagCloudView)v.findViewById(R.id.tag_cloud_view);
		input_edittext = (EditText)v.findViewById(R.id.input_edittext);


		v.findViewById(R.id.commit_text).setOnClickListener(this);

		PopupWindow popupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		return popupWindow;
	}

	public void showPopupWindow(View view)
	{
		int y = (int) ScreenUtil.dip2px(25);
		mPopupWindow.showAtLocation(view, Gravity.TOP, 0, 0);
		
		bindViewData();
	}

	private void bindViewData()
	{
		if (array != null)
		{

			// A null or empty array returns before removeAllViews, so tags from an earlier showing
			// stay on screen.
			if (array.length() <= 0) return;
			tag_cloud_view.removeAllViews();
			final ArrayList<TextView> tagList = new ArrayList<>();

			for (int i = 0; i < array.length(); i++)
			{
				JSONObject jsonObject = array.optJSONObject(i);
				final String label = jsonObject.optString("label");


	 			View itemView = mInflater.inflate(R.layout.failure_cause_item, null);
				final	TextView itemText = (TextView) itemView.findViewById(R.id.textview);
				itemText.setText("" + label);

				// The loop index is stored as the view tag. On a tap it is compared with each
				// entry's index in tagList, which is filled in the same order, so exactly the
				// tapped tag ends up selected.
				itemText.setTag(i);

				itemText.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						
						int position = (int) v.getTag();
						
						// only the tapped tag stays selected
						for(int j = 0; j < tagList.size(); j++)
						{
							TextView tv = tagList.get(j);
							tv.setSelected(j == position);
						}
						
						value = label;
					}
				});

				tag_cloud_view.addView(itemView);

				tagList.add(itemText);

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
	
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch(id)
		{
		
			case R.id.commit_text:

				commit();
				
				break;
				
			case R.id.cancle_text:
				dissPoup();
				break;

			default:
				break;
		}
	}

	/**
	 * Builds the result from the selected label and the typed text. Label A with text B gives
	 * "A,B", label A with no text gives "A", and no label with text B gives "B". When both are
	 * empty, a toast is shown and the popup stays open. Otherwise the popup dismisses and reports
	 * the combined string as both label and value.
	 */
	private void commit()
	{
		inputContent = input_edittext.getText().toString();
		String result = this.value;

		if(StringUtil.checkStr(result)){
			if(StringUtil.checkStr(inputContent)){
				result = result + "," + inputContent;
			}
		}else{
			result = inputContent;
		}

		if(!StringUtil.checkStr(result))
		{
			ToastUtil.showToast(mContext, 0, "请选择或输入失败原因", true);
			return;
		}


		dissPoup();
		mResultListener.onResult(type, result, result);
	}

	public interface ResultListener{
        public void onResult(int type,String label, String value);
    }

}
