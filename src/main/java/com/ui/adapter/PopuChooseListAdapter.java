package com.ui.adapter;

import android.content.Context;

/**
 * Rows of a choice list popup (declared in PopuChooseList): the same {label} rows as
 * PopuApplyLoanAdapter.
 */
public class PopuChooseListAdapter extends PopuApplyLoanAdapter {

	public PopuChooseListAdapter(Context c) {
		super(c);
	}
}
