package com.ui.view;

import android.app.Activity;

import com.utils.StringUtil;

/**
 * PopuChooseList under the name its callers use: a bottom list of {label, value} rows whose value
 * is reported as an int. With withInput the free-text row is shown too; typed text comes back as
 * the label with value -1.
 */
public class PopuApplyLoan extends PopuChooseList {

	public PopuApplyLoan(Activity context, boolean withInput) {
		super(context);
		setEdit(withInput);
	}

	public void setResultListener(final ResultListener listener) {
		super.setResultListener(new PopuChooseList.ResultListener() {
			@Override
			public void onResult(int type, String label, String value) {
				listener.onResult(type, label, StringUtil.isIntNum(value) ? Integer.parseInt(value) : -1);
			}
		});
	}

	public interface ResultListener {
		public void onResult(int type, String label, int value);
	}
}
