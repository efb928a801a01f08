package com.model;

import android.view.View;

/**
 * A choosable tag view with its value and whether it is chosen.
 */
public class ViewBean {

	public View view;
	public String value;
	public boolean isCheck;
}
