// Stand-in for Umeng push's PushAgent (com.umeng.message, push 3.x; the served push 4.2.0 has another
// API and needs the push server). Registering answers at once with a device token made from the
// package name; aliases are kept in memory. simulateNotificationClick plays what the server would send,
// through the app's own click handler.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PushAgent {
	public static final String MESSAGE_BODY = "body";

	private static PushAgent instance;
	private final Context context;
	private final Map<String, Set<String>> aliases = new HashMap<>();
	private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();

	private PushAgent(Context context) {
		this.context = context;
	}

	public static synchronized PushAgent getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			instance = new PushAgent(app);
		}
		return instance;
	}

	public void setDebugMode(boolean debugMode) {
	}

	public void setNotificationPlaySound(int mode) {
	}

	public void setNotificaitonOnForeground(boolean show) {
	}

	public void setDisplayNotificationNumber(int number) {
	}

	public void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute) {
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		this.clickHandler = handler;
	}

	public void setPushIntentServiceClass(Class<?> cls) {
	}

	public void register(IUmengRegisterCallback callback) {
		callback.onSuccess(UUID.nameUUIDFromBytes(context.getPackageName().getBytes()).toString().replace("-", ""));
	}

	public void onAppStart() {
	}

	public void addAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
		Set<String> set = aliases.get(aliasType);
		if (set == null) {
			aliases.put(aliasType, set = new HashSet<>());
		}
		set.add(alias);
		callBack.onMessage(true, "");
	}

	public void removeAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
		Set<String> set = aliases.get(aliasType);
		boolean removed = set != null && set.remove(alias);
		callBack.onMessage(removed, removed ? "" : "alias not found");
	}

	/** The aliases bound under a type (what the push server would hold). */
	public Set<String> getAliases(String aliasType) {
		Set<String> set = aliases.get(aliasType);
		return set == null ? new HashSet<String>() : new HashSet<>(set);
	}

	/** Plays a click on a notification of this message through the registered click handler. */
	public void simulateNotificationClick(UMessage msg) {
		clickHandler.handleMessage(context, msg);
	}

}
