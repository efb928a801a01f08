package com.model;

import android.view.View;

/**
 * A rate row view with the term chosen for it.
 */
public class RateViewBean {

	public View view;
	public String term_value;
}
