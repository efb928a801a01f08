package com.ui.view;

import android.app.Activity;

/**
 * PopuDelcause under the name its callers use: a bottom list of {label, value} rows reporting
 * (index, label, value), index being the one given to setData. Older callers implement onResult,
 * newer ones onPopuResult.
 */
public class PopuList extends PopuDelcause {

	public PopuList(Activity context) {
		super(context);
	}

	public interface ResultListener extends PopuDelcause.ResultListener {
		@Override
		default void onResult(int index, String label, String value) {
			onPopuResult(index, label, value);
		}

		default void onPopuResult(int index, String label, String value) {
		}
	}
}
