/*
 * Registers ChattingCustomAdviceSample as the advice for the chatting-fragment pointcut through
 * AdviceBinder.
 */
package com.sysarex.dgj_orders.openim;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;

public class CustomUISampleHelper {

	public static void initCustomUI(){
		AdviceBinder.blindAdvice(PointCutEnum.CHATTING_FRAGMENT_POINTCUT, ChattingCustomAdviceSample.class);
	}
}
