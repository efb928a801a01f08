package com.sysarex.dgj_orders;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Tests only: keeps the order string the app hands to the billing stand-in, and answers paid (9000) when a test sets
 * {@link #paid}; otherwise the stand-in itself answers (unpaid). Used through @Config(shadows = ShadowPayTask.class).
 */
@Implements(value = PayTask.class, isInAndroidSdk = false)
public class ShadowPayTask {

	static volatile boolean paid;
	static volatile String lastOrderInfo;

	@RealObject
	private PayTask real;

	@Implementation
	protected String pay(String orderInfo, boolean isShowPayLoading) {
		lastOrderInfo = orderInfo;
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return reflector(PayTaskReflector.class, real).pay(orderInfo, isShowPayLoading);
	}

	@ForType(PayTask.class)
	interface PayTaskReflector {
		@Direct
		String pay(String orderInfo, boolean isShowPayLoading);
	}
}
