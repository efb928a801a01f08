/*
 * Lets the user pick a range from two NumberPicker columns, minimum and maximum, each built from
 * an array of {label, value} objects. setData, setTextView and setResultListener must be set
 * before show and confirm, since showPopupWindow binds both arrays and confirm writes the text and
 * calls the listener. Confirm writes "min到max" from the labels into the TextView and passes both
 * values as strings. Cancel only closes the popup.
 */
package com.ui.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;
import com.utils.ToastUtil;

import org.json.JSONArray;

/**
 * Bottom popup choosing a range: a minimum column and a maximum column of {label, value}
 * options. Confirming writes "min到max" (labels) into the given TextView and reports both values.
 */
public class PopuDaikuanSalary implements View.OnClickListener {

	private Activity mContext;
	private PopupWindow mPopupWindow;
	private TextView title_text;
	private NumberPicker min_picker, max_picker;
	private JSONArray minArray, maxArray;
	private TextView resultText;
	private ResultListener mResultListener;

	public PopuDaikuanSalary(Activity context) {
		this.mContext = context;
		mPopupWindow = initPopuptWindow();
	}

	public void setTitle(String title) {
		title_text.setText(title);
	}

	public void setData(JSONArray minArray, JSONArray maxArray) {
		this.minArray = minArray;
		this.maxArray = maxArray;
	}

	/** 确定后在该TextView上显示“最小到最大” */
	public void setTextView(TextView textView) {
		this.resultText = textView;
	}

	public void setResultListener(ResultListener listener) {
		mResultListener = listener;
	}

	private PopupWindow initPopuptWindow() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.popu_daikuan_salary, null);
		title_text = (TextView) v.findViewById(R.id.title_text);
		min_picker = (NumberPicker) v.findViewById(R.id.min_picker);
		max_picker = (NumberPicker) v.findViewById(R.id.max_picker);
		v.findViewById(R.id.cancle_text).setOnClickListener(this);
		v.findViewById(R.id.commit_text).setOnClickListener(this);

		// The window is focusable and fills the parent; the empty background lets outside touches
		// close it.
		PopupWindow popupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		return popupWindow;
	}

	private void bindPicker(NumberPicker picker, JSONArray array) {
		// Each column shows the label field; the picker value is the position in the array.
		String[] labels = new String[array.length()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = array.optJSONObject(i).optString("label");
		}
		// Old labels are cleared before the range changes so a new range never meets a label array
		// of another length.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		// setMaxValue rejects -1, so each array must hold at least one entry.
		picker.setMaxValue(labels.length - 1);
		picker.setDisplayedValues(labels);
		picker.setWrapSelectorWheel(false);
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
	}

	public void showPopupWindow(View view) {
		bindPicker(min_picker, minArray);
		bindPicker(max_picker, maxArray);
		// The maximum column starts on its last entry each time the popup opens.
		max_picker.setValue(maxArray.length() - 1);
		mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	private void dissPoup() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.commit_text) {
			int min = min_picker.getValue();
			int max = max_picker.getValue();
			// The check compares positions in the two columns, not stored values; minimum at 2 and
			// maximum at 1 shows a toast and keeps the popup open.
			if (max < min) {
				ToastUtil.showToast(mContext, 0, "最大值不能小于最小值", true);
				return;
			}
			String minLabel = minArray.optJSONObject(min).optString("label");
			String maxLabel = maxArray.optJSONObject(max).optString("label");
			// For example labels "5000" and "10000" show as "5000到10000".
			resultText.setText(minLabel + "到" + maxLabel);
			mResultListener.onResult(minArray.optJSONObject(min).optString("value"),
					maxArray.optJSONObject(max).optString("value"));
		}
		// Both confirm and cancel close the popup here.
		dissPoup();
	}

	public interface ResultListener {
		void onResult(String minValue, String maxValue);
	}
}
