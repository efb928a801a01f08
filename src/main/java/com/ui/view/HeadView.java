/*
 * Looks up the shared head bar's views inside a given root and sets their text, icons, clicks and
 * visibility. The root must contain the head_view ids, as each setter uses a view found in the
 * constructor.
 */
package com.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;

/**
 * 通用标题栏（layout/head_view）：左按钮leftImg、标题textview、右文字rightText、右图标rightImg、底部分割线head_line
 */
public class HeadView {

	private ImageView leftImg;
	private TextView title_text;
	private TextView rightText;
	private ImageView rightImg;
	private View head_line;

	/**
	 * Each view is looked up once here, so the setters work on the views from this root only.
	 */
	public HeadView(View root) {
		leftImg = (ImageView) root.findViewById(R.id.leftImg);
		title_text = (TextView) root.findViewById(R.id.textview);
		rightText = (TextView) root.findViewById(R.id.rightText);
		rightImg = (ImageView) root.findViewById(R.id.rightImg);
		head_line = root.findViewById(R.id.head_line);
	}

	/** 左按钮背景及点击事件（调用方在onClick中处理R.id.leftImg） */
	public void setLeftBtnBg(int resId, View.OnClickListener l) {
		leftImg.setVisibility(View.VISIBLE);
		leftImg.setBackgroundResource(resId);
		leftImg.setOnClickListener(l);
	}

	public void hideLeftBtn() {
		leftImg.setVisibility(View.GONE);
	}

	public void setCentreTextView(String title) {
		title_text.setText(title);
	}

	/**
	 * This hides only the right icon; the right text is hidden by hideRightTextView.
	 */
	public void hideRightBtn() {
		rightImg.setVisibility(View.GONE);
	}

	/**
	 * Showing, setting and wiring the right text happen together, so a text once hidden is shown
	 * again by this call.
	 */
	public void setRightTextView(String text, View.OnClickListener l) {
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(text);
		rightText.setOnClickListener(l);
	}

	public void hideRightTextView() {
		rightText.setVisibility(View.GONE);
	}

	public void hideHeadLine() {
		head_line.setVisibility(View.GONE);
	}
}
