// Stand-in for Alipay's PayTask (com.alipay.sdk.app, the pre-payV2 SDK; not served). Billing cannot run
// here: every payment answers unpaid (resultStatus 6001, cancelled by the user). Only test code may set
// paidForTest so that the next payments answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public static volatile boolean paidForTest = false;
	public static volatile String lastOrderInfo;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		lastOrderInfo = orderInfo;
		if (paidForTest) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
