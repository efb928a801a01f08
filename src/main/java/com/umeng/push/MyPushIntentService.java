package com.umeng.push;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;
import com.utils.LogUtil;

import org.json.JSONObject;

/**
 * Receives the Umeng push messages (set up by LongConnectService through PushConfigUtil): reads the
 * message body, reports it to Umeng's statistics and logs what it carries.
 */
public class MyPushIntentService extends UmengMessageService {
	private static final String TAG = "MyPushIntentService";

	@Override
	public void onMessage(Context context, Intent intent) {
		try {
			String message = intent.getStringExtra(PushAgent.MESSAGE_BODY);
			LogUtil.d(TAG, "onMessage()==message is " + message);
			UMessage msg = new UMessage(new JSONObject(message));
			UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
			LogUtil.d(TAG, "onMessage()==custom is " + msg.custom + ",extra is " + msg.extra);
		} catch (Exception e) {
			LogUtil.d(TAG, "onMessage()==bad message " + e.getMessage());
		}
	}
}
