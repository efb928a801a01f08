package com.utils;

import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;

public class TextUtil {

	/** A chosen value uses the description colour; an empty slot light grey. */
	public static void setTextColor(TextView text, boolean isAssign) {
		text.setTextColor(isAssign ? text.getResources().getColor(R.color.desc_text_color) : Color.parseColor("#cccccc"));
	}

	/** type 1 strikes the text through (an original price); any other type underlines it. */
	public static void setTextLine(TextView text, int type) {
		int flag = 1 == type ? Paint.STRIKE_THRU_TEXT_FLAG : Paint.UNDERLINE_TEXT_FLAG;
		text.getPaint().setFlags(flag | Paint.ANTI_ALIAS_FLAG);
		text.invalidate();
	}
}
