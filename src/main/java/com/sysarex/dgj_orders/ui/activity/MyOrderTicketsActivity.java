/*
 * Shows the user's grab-order ticket count and a buy button that first checks real-name
 * verification. onInit runs initParams before initView, so ticketNumTemp from the intent extras is
 * set before the VIP line is built. The count itself comes from GlobalFlag.qd_ticket, not from the
 * extras. Verified users go to BuyRabbitCoinActivitv; all other users get an error dialog whose
 * button opens RealnameVerifyActivity.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.constants.GlobalFlag;
import com.db.service.UserDataService;
import com.sysarex.dgj_orders.R;
import com.utils.DialogUtil;
import com.utils.IntentUtil;

public class MyOrderTicketsActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView order_ticket_number_text;
	/**
	 * Read from the launching intent's extras and stays 0 when none were passed; it is only shown
	 * in the VIP tips line.
	 */
	private int ticketNumTemp;
	private TextView vip_tips_text;
	private AlertDialog mDialog;
	private TextView trade_text;

	@Override
	protected int setContentView() {
		return R.layout.my_order_tickets;
	}

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		// Must run before initView, which builds the VIP text from ticketNumTemp.
		initParams();
		initView();
	}

	private void initParams() {
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			return;
		}

		ticketNumTemp = bundle.getInt("ticketNumTemp");
	}

	private void initView() {
		mHeadView.setLeftBtnBg(R.drawable.back_orange_red_ico, this);
		mHeadView.setCentreTextView("我的抢单票");
		mHeadView.hideRightTextView();
		order_ticket_number_text = (TextView) findViewById(R.id.order_ticket_number_text);
		findViewById(R.id.to_buy_text).setOnClickListener(this);
		trade_text = (TextView) findViewById(R.id.trade_text);
		trade_text.setOnClickListener(this);

		vip_tips_text = (TextView) findViewById(R.id.vip_tips_text);
		// Hidden by default and shown only when GlobalFlag.isVIP is positive.
		vip_tips_text.setVisibility(View.GONE);
		if (GlobalFlag.isVIP > 0) {
			vip_tips_text.setVisibility(View.VISIBLE);
			vip_tips_text.setText("其中VIP本月有效抢单票" + ticketNumTemp + "张");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftImg:
			finish();
			break;
		case R.id.to_buy_text:
			go_to_buy();
			break;
		case R.id.trade_text:
			trade();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set here rather than in onInit so the count is read from GlobalFlag.qd_ticket again each
		// time the screen comes back to the foreground.
		order_ticket_number_text.setText("" + GlobalFlag.qd_ticket);
	}

	private void go_to_buy() {
		// The purchase screen opens only when the check passes; otherwise nothing is bought and
		// the dialog offers verification instead.
		boolean isUserAuth = new UserDataService(mActivity).isUserAuth();
		if (isUserAuth) {
			IntentUtil.activityForward(mActivity,
					BuyRabbitCoinActivitv.class, null, false);
		} else {
			show_dialog();
		}
	}

	private void show_dialog() {
		// The returned dialog is kept in mDialog; the button listener only forwards to
		// verification and does not dismiss it here.
		mDialog = DialogUtil.showErrorBuyDialog(mActivity, "购买失败",
				"您尚未实名认证，不能使用本功能", "去实名认证", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						IntentUtil.activityForward(mActivity,
								RealnameVerifyActivity.class, null, false);
					}
				});
	}

	private void trade() {
	}

}
