package com.ui.adapter;

/**
 * PopuChooseList declares a field of this type but builds its rows itself, so the adapter only
 * shows the same {label, value} rows as PopuApplyLoanAdapter.
 */
public class PopuChooseListAdapter extends PopuApplyLoanAdapter {

	public PopuChooseListAdapter(android.content.Context context) {
		super(context);
	}
}
