package com.ui.view;

import android.app.Activity;

/**
 * PopuChooseList without its free-text row, for the row at index. A pick reaches onResult, which by
 * default passes it on to onPopuResult; callers override the one they use.
 */
public class PopuList extends PopuChooseList {

	public PopuList(Activity context) {
		super(context);
		setEdit(false);
	}

	public interface ResultListener extends PopuChooseList.ResultListener {
		@Override
		default void onResult(int index, String label, String value) {
			onPopuResult(index, label, value);
		}

		default void onPopuResult(int index, String label, String value) {
		}
	}
}
