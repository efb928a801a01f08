/*
 * Shows the outcome of a payment from two intent extras: an amount in hundredths and a success
 * flag. onInit reads the extras before building the view, because the amount and status text are
 * set from those fields. Both the header back button and the finish text close the screen.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;
import com.utils.DecimalUtil;

/**
 * 支付结果
 * 
 */
public class PayResultActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView pay_status_img;
	private TextView pay_status_text, pay_salary_text, finish_text;
	private int pay_salary;
	private boolean is_pay_success;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);		
		initParams();
		initView();
	}

	private void initParams() {
		Bundle bundle = getIntent().getExtras();
		// With no extras, pay_salary stays 0 and is_pay_success stays false, so the screen reports
		// a failed payment of zero.
		if (bundle == null)
			return;
		pay_salary = bundle.getInt("pay_salary");
		is_pay_success = bundle.getBoolean("is_pay_success");
	}

	private void initView() {
		mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
		mHeadView.setCentreTextView("支付结果");
		mHeadView.hideRightBtn();

		pay_status_img = (ImageView) findViewById(R.id.pay_status_img);
		pay_status_text = (TextView) findViewById(R.id.pay_status_text);
		pay_salary_text = (TextView) findViewById(R.id.pay_salary_text);
		finish_text = (TextView) findViewById(R.id.finish_text);
		finish_text.setOnClickListener(this);

		// pay_salary is in hundredths: 3050 times 0.01 gives 30.5, which DecimalUtil then formats
		// for display.
		String total_sal = DecimalUtil.getTwoPintNum((float) pay_salary * 0.01f);
		pay_salary_text.setText("支付金额：  ￥" + total_sal);
		if (is_pay_success) {
			pay_status_text.setText("支付成功");
		} else {
			pay_status_text.setText("支付失败");
			// On failure only the status image is hidden; the amount line is still shown.
			pay_status_img.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftImg:
			finish();
			break;
		case R.id.finish_text:
			finish();
			break;
		
		}
	}

	@Override
	protected int setContentView() {
		return R.layout.pay_result;
	}

}
