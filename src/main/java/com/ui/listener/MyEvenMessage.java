package com.ui.listener;

/**
 * EventBus message: type says what obj holds (1 a bound Alipay account String, 2 an exchange
 * amount Integer).
 */
public class MyEvenMessage {

	public int type;
	public Object obj;

	public MyEvenMessage(int type, Object obj) {
		this.type = type;
		this.obj = obj;
	}
}
