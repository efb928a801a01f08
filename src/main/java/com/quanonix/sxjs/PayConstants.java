/*
 * Payment constants: a request code, short identifiers for several payment channels, and a charge
 * URL, which YOUR_URL simply repeats.
 */
package com.quanonix.sxjs;

public class PayConstants {

	public static final int REQUEST_CODE_PAYMENT = 1;
	public static final String CHANNEL_WECHAT = "wx";
	public static final String CHANNEL_ALIPAY = "alipay";
	public static final String CHANNEL_UPACP = "upacp";
	public static final String CHANNEL_BFB = "bfb";
	public static final String CHANNEL_JDPAY_WAP = "jdpay_wap";
	
	public static final String URL = "http://203.0.113.10/demo/charge";
	public static final String YOUR_URL = URL;

}
