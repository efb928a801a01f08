/*
 * Contact screen. The call icon goes through PhoneUtil.callPhone, and tapping any of the five
 * contact text views passes the text that view currently shows to CopyUtil.copyContent.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;
import com.utils.CopyUtil;
import com.utils.PhoneUtil;

/**
 * Turns off lint's NewApi check for the whole class.
 */
@SuppressLint("NewApi")
public class ContactDTActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * These views are kept as fields so onClick can read each one's current text when it is
	 * tapped.
	 */
	private TextView qq_text,wx_text,qq1_text,qq2_text,qq3_text;
	
	@Override
	protected void onInit(Bundle b) {
		super.onInit(b);

		initView();
	}

	private void initView() {
		mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
		mHeadView.setCentreTextView("联系电兔");
		mHeadView.hideRightBtn();
		
		
		findViewById(R.id.call_img).setOnClickListener(this);
		// Every view registers this activity as its click listener, and onClick tells them apart
		// by view id.
		qq_text = (TextView) findViewById(R.id.qq_text);qq_text.setOnClickListener(this);
		wx_text = (TextView) findViewById(R.id.wx_text);wx_text.setOnClickListener(this);
		qq1_text = (TextView) findViewById(R.id.qq1_text);qq1_text.setOnClickListener(this);
		qq2_text = (TextView) findViewById(R.id.qq2_text);qq2_text.setOnClickListener(this);
		qq3_text = (TextView) findViewById(R.id.qq3_text);qq3_text.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.call_img:
			PhoneUtil.callPhone(mActivity, "");
			break;
		case R.id.leftImg:
			finish();
			break;
			
		case R.id.qq_text:
			// The copied value is whatever the layout displays, so changing the text in the layout
			// changes what is copied without any code change.
			CopyUtil.copyContent(mActivity, qq_text.getText().toString());
			break;
		case R.id.wx_text:
			CopyUtil.copyContent(mActivity, wx_text.getText().toString());
			break;
		case R.id.qq1_text:
			CopyUtil.copyContent(mActivity, qq1_text.getText().toString());
			break;
		case R.id.qq2_text:
			CopyUtil.copyContent(mActivity, qq2_text.getText().toString());
			break;
		case R.id.qq3_text:
			CopyUtil.copyContent(mActivity, qq3_text.getText().toString());
			break;

		}
	}
	
	@Override
	protected int setContentView() {
		return R.layout.contact_dt;
	}
}
