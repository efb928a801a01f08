// Stand-in for Umeng push's UmengMessageHandler (com.umeng.message, push 3.x): handles a custom
// (pass-through) message; the default does nothing.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
	public void dealWithCustomMessage(Context context, UMessage msg) {
	}
}
