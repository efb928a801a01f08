// Stand-in for Umeng push's UTrack (com.umeng.message, push 3.x): statistics and the alias callback
// type; tracking goes nowhere here.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {
	private static final UTrack instance = new UTrack();

	public interface ICallBack {
		void onMessage(boolean isSuccess, String message);
	}

	public static UTrack getInstance(Context context) {
		return instance;
	}

	public void trackMsgClick(UMessage msg) {
	}
}
