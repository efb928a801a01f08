/*
 * Adds an optional text-entry row to PopuDelcause's option list and passes results on with the
 * value as an int. The base listener's string value is parsed to an int, or 0 when it is not an
 * integer. Pressing commit_text reports the typed text as the label with the type from setData and
 * value 0.
 */
package com.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.sysarex.dgj_orders.R;
import com.utils.StringUtil;

import org.json.JSONArray;

/**
 * PopuDelcause's bottom {label, value} list, reporting the stored type, the label and the value as an
 * int. With an input row, the typed text is reported as the label (value 0).
 */
public class PopuApplyLoan extends PopuDelcause {

	private EditText content_edit;
	private ResultListener mResultListener;
	private int type;

	/**
	 * withInput decides whether the text-entry row is shown.
	 */
	public PopuApplyLoan(Activity context, boolean withInput) {
		super(context);
		View v = mPopupWindow.getContentView();
		v.findViewById(R.id.edit_rl).setVisibility(withInput ? View.VISIBLE : View.GONE);
		content_edit = (EditText) v.findViewById(R.id.content_edit);
		v.findViewById(R.id.commit_text).setOnClickListener(this);
	}

	@Override
	public void setData(JSONArray array, int type) {
		super.setData(array, type);
		// The type is also kept here so the commit path can report it.
		this.type = type;
	}

	public void setResultListener(final ResultListener listener) {
		// The caller's listener is kept for the commit path, and a wrapper goes to the base for
		// option picks.
		mResultListener = listener;
		super.setResultListener(new PopuDelcause.ResultListener() {
			@Override
			public void onResult(int type, String label, String value) {
				listener.onResult(type, label, StringUtil.isIntNum(value) ? Integer.parseInt(value) : 0);
			}
		});
	}

	@Override
	public void showPopupWindow(View view) {
		// The input is cleared on each show so earlier text does not appear again.
		content_edit.setText("");
		super.showPopupWindow(view);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.commit_text) {
			// Typed text is trimmed before it is reported.
			mResultListener.onResult(type, content_edit.getText().toString().trim(), 0);
		}
		super.onClick(v);
	}

	public interface ResultListener {
		void onResult(int type, String label, int value);
	}
}
