/*
 * Posts an event to the default greenrobot EventBus, which delivers it to every registered
 * subscriber for that event type.
 */
package com.utils;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtil {

	public static void post(Object event) {
		EventBus.getDefault().post(event);
	}
}
