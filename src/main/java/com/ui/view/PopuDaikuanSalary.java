package com.ui.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Bottom min/max picker over two {label, value} lists. On confirm it writes "min到max" (or the min
 * alone) into the given TextView and reports the two values; the caller only stores them.
 */
public class PopuDaikuanSalary implements View.OnClickListener {
	private Activity mContext;
	private PopupWindow mPopupWindow;
	private TextView title_text;
	private ListView min_listview, max_listview;
	private JSONArray minArray, maxArray;
	private TextView mTextView;
	private String title;
	private ResultListener mResultListener;

	public PopuDaikuanSalary(Activity context) {
		this.mContext = context;
		View v = LayoutInflater.from(mContext).inflate(R.layout.popu_daikuan_salary, null);
		title_text = (TextView) v.findViewById(R.id.title_text);
		min_listview = (ListView) v.findViewById(R.id.min_listview);
		max_listview = (ListView) v.findViewById(R.id.max_listview);
		v.findViewById(R.id.cancle_text).setOnClickListener(this);
		v.findViewById(R.id.confirm_text).setOnClickListener(this);
		mPopupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setData(JSONArray minArray, JSONArray maxArray) {
		this.minArray = minArray;
		this.maxArray = maxArray;
	}

	public void setTextView(TextView textView) {
		this.mTextView = textView;
	}

	public void setResultListener(ResultListener listener) {
		this.mResultListener = listener;
	}

	public void showPopupWindow(View parent) {
		title_text.setText(title);
		min_listview.setAdapter(labels(minArray));
		max_listview.setAdapter(labels(maxArray));
		mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	private ArrayAdapter<String> labels(JSONArray array) {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.optJSONObject(i).optString("label"));
		}
		return new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_single_choice, list);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.confirm_text) {
			int min = min_listview.getCheckedItemPosition();
			int max = max_listview.getCheckedItemPosition();
			// Nothing is reported until a minimum is picked.
			if (min == ListView.INVALID_POSITION) {
				return;
			}
			String minValue = minArray.optJSONObject(min).optString("value");
			String text = minArray.optJSONObject(min).optString("label");
			String maxValue = "";
			if (max != ListView.INVALID_POSITION) {
				maxValue = maxArray.optJSONObject(max).optString("value");
				text = text + "到" + maxArray.optJSONObject(max).optString("label");
			}
			if (mTextView != null) {
				mTextView.setText(text);
			}
			mResultListener.onResult(minValue, maxValue);
		}
		mPopupWindow.dismiss();
	}

	public interface ResultListener {
		public void onResult(String minValue, String maxValue);
	}
}
