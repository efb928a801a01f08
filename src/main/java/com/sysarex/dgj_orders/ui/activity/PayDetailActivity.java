/*
 * Shows the amount to pay and runs an Alipay payment for it. initParams turns the cents extra into
 * yuan for display, and the confirm button starts AsyGetCharge, which asks the server for a
 * payment string for itemAmount. That string goes to aliPay, where the blocking PayTask call runs
 * on its own thread and posts the raw result back through mHandler to handleMessage on the main
 * thread. A status of 9000 leads to the result screen through forwardActivity; other statuses only
 * show a toast.
 */
package com.sysarex.dgj_orders.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.app.pay.alipay.PayResult;
import com.net.service.UserJsonService;
import com.sysarex.dgj_orders.R;
import com.ui.view.MyAsyncTask;
import com.utils.DecimalUtil;
import com.utils.IntentUtil;
import com.utils.LogUtil;

/**
 * 支付详情
 * 
 */
public class PayDetailActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
	private static final String TAG = "PayDetailActivity";

	private boolean is_form_pay_list;
	/**
	 * Amount in yuan, derived from the pay_salary extra given in cents.
	 */
	private double pay_salary;
	/**
	 * Passed unchanged to the server when requesting the payment string.
	 */
	private int itemAmount;

	private TextView pay_salary_text;
	private ImageView wechat_check_img;
	private ImageView ali_check_img;
	private String pay_channel;

	private Handler mHandler;
	private int investId;
	private boolean isFirst;
	private String city;
	private UserJsonService mUserJsonService;

	/**
	 * Message code that tags Alipay results posted to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		mUserJsonService = new UserJsonService(mActivity);
		// Created on the main thread with this activity as callback, so results posted from the
		// pay thread are handled on the UI thread; it must exist before aliPay runs.
		mHandler = new Handler(this);
		initParams();
		initView();
	}

	private void initParams() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle == null) {
			return;
		}
		// Cents to yuan, e.g. 1999 becomes 19.99; a missing key gives 0.
		pay_salary = bundle.getInt("pay_salary") * 0.01;// 支付金额，单位：分
		is_form_pay_list = bundle.getBoolean("is_form_pay_list");
		itemAmount = bundle.getInt("itemAmount");
	}

	private void initView() {
		this.findViewById(R.id.back_img).setOnClickListener(this);
		this.findViewById(R.id.confirm_text).setOnClickListener(this);
		this.findViewById(R.id.wechat_pay_rl).setOnClickListener(this);
		this.findViewById(R.id.ali_pay_rl).setOnClickListener(this);
		pay_salary_text = (TextView) this.findViewById(R.id.pay_salary_text);
		wechat_check_img = (ImageView) this.findViewById(R.id.wechat_check_img);
		ali_check_img = (ImageView) this.findViewById(R.id.ali_check_img);
		// Shown with two decimals, so 19.99 displays as ￥19.99.
		String decimalNum = DecimalUtil.getTwoPintNum(pay_salary);
		pay_salary_text.setText("￥" + decimalNum);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.confirm_text:
			// Each tap starts a new request for a payment string.
			new AsyGetCharge(mActivity, "").execute();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case SDK_PAY_FLAG:
			PayResult payResult = new PayResult((String) msg.obj);
			// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
			String resultInfo = payResult.getResult();
			String resultStatus = payResult.getResultStatus();
			// 判断resultStatus 为9000则代表支付成功
			LogUtil.d(TAG, "handleMessage==resultStatus is " + resultStatus + ",resultInfo is " + resultInfo);
			if (TextUtils.equals(resultStatus, "9000")) {
				Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
				forwardActivity();
			} else {
				// 判断resultStatus 为非9000则代表可能支付失败
				// 代表支付结果确认中
				if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(mActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();
				} else {
					// 其他值就可以判断为支付失败
					Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
		// Returning false lets the Handler also run its own handleMessage, which does nothing for
		// a plain Handler.
		return false;
	}

	private void aliPay(final String payInfo) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(mActivity);
				// pay blocks until the Alipay flow ends, which is why it runs on a separate thread
				// and hands its result back by message.
				String result = alipay.pay(payInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 支付成功，跳到支付成功页面
	 * 
	 */
	private void forwardActivity() {
		Bundle bundle = new Bundle();
		// Converts back to cents with rounding, since 19.99 * 100 can come out just under 1999 and
		// a plain cast would give 1998.
		int money = (int) Math.round(pay_salary * 100);
		bundle.putInt("pay_salary", money);
		bundle.putBoolean("is_pay_success", true);
		IntentUtil.activityForward(mActivity, PayResultActivity.class, bundle, true);
	}

	@Override
	protected int setContentView() {
		return R.layout.pay_detail;
	}

	/**
	 * 生成支付凭据
	 * 
	 */
	private class AsyGetCharge extends MyAsyncTask {

		protected AsyGetCharge(Context context, String msgText) {
			super(context, msgText);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return mUserJsonService.pay_alipayCoin(itemAmount);
		}

		@Override
		protected void onPostExecute(Object object) {
			super.onPostExecute(object);
			LogUtil.d(TAG, "支付凭据==result is " + object);
			String result = (String) object;
			// A null string from the server ends the flow with nothing shown.
			if (result != null) {
				aliPay(result);
			}
		}

	}
}
