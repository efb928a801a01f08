/*
 * Sets up Umeng push for the app and maps tapped notifications to screens. initPush configures the
 * shared PushAgent, installs a notification click handler and then registers the device. The token
 * returned by registration is saved through DeviceDataService so that getUniquePushToken1 can read
 * it back later. A tapped notification is routed by its loanId and loanType extras to an order
 * detail, a new-things detail or the splash activity. setUserId and delUserId bind and unbind a
 * user alias under one fixed alias type, and onAppStart forwards the app-start event to the same
 * agent.
 */
package com.melvirex;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.db.service.DeviceDataService;
import com.sysarex.dgj_orders.ui.activity.NewThingsDetailActivity;
import com.sysarex.dgj_orders.ui.activity.OrderDetailActivity;
import com.sysarex.dgj_orders.ui.activity.SplashActivity;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.utils.LogUtil;
import com.utils.StringUtil;

import java.util.List;
import java.util.Map;

public class PushUtil {

    private static final String TAG = "PushUtil";

    /**
     * Delegates to startUmengPush. The register callback keeps this Context to save the token, so
     * the Context should outlive registration, as an application context does.
     */
    public static void initPush(Context context){
        startUmengPush(context);
    }

    private static void startUmengPush(final Context context) {
        PushAgent mPushAgent = PushAgent.getInstance(context);
        // The settings and the click handler are applied before register is called, so the agent
        // is fully configured when registration is requested; SDK debug logging is off.
        mPushAgent.setDebugMode(false);
        //声音
        mPushAgent.setNotificationPlaySound(1);
        //应用在前台时也显示通知
        mPushAgent.setNotificaitonOnForeground(true);
        mPushAgent.setDisplayNotificationNumber(8);// 显示最多条数
        //关闭免打扰时段
        mPushAgent.setNoDisturbMode(0, 0, 0, 0);

        //消息处理
        setMessageHandler(context, mPushAgent);

        //获取友盟推送的唯一的token
        mPushAgent.register(new IUmengRegisterCallback() {
            // Runs when registration yields the device token, which is logged and persisted so
            // getUniquePushToken1 can return it later without another registration.
            @Override
            public void onSuccess(final String umengToken) {
                LogUtil.d(TAG, "startUmengPush==umengToken is " + umengToken);
                new DeviceDataService(context).saveUmengPushToken(umengToken);
            }

            // On failure the two strings are only logged and nothing is saved, so
            // getUniquePushToken1 keeps returning whatever DeviceDataService already held.
            @Override
            public void onFailure(String s, String s1) {
                LogUtil.d(TAG, "startUmengPush==onFailure s is " + s + ",s1 is " + s1);
            }
        });
    }

    /*处理消息*/
    private static void setMessageHandler(final Context context, PushAgent pushAgent) {
        //点击后
        UmengNotificationClickHandler umengNotificationClickHandler = new UmengNotificationClickHandler() {
            // Called when a notification is tapped. It returns early if the message or its extra
            // map is null; otherwise it always builds one Intent and starts an activity.
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                LogUtil.d(TAG, "dealWithCustomMessage==msg is " + msg);
                if (msg == null) return;
                Map<String, String> extra = msg.extra;
                LogUtil.d(TAG, "dealWithCustomMessage==extra is " + extra + ",custom is " + msg.custom);
                if (extra == null) return;
                String id = extra.get("loanId");
                String loanType = extra.get("loanType");
                Intent intent = new Intent();
                // When StringUtil.isIntNum accepts loanId, loanType chooses the screen; otherwise
                // the splash activity opens and the extras are ignored.
                if (StringUtil.isIntNum(id)) {
                    // A missing or rejected loanType leaves 0, which falls into the order detail
                    // branch; for example, loanId "12" with no loanType opens OrderDetailActivity
                    // with order_id 12.
                    int loanTypeInt = 0;
                    if (StringUtil.isIntNum(loanType)) {
                        loanTypeInt = Integer.parseInt(loanType);
                    }

                    // Values below 2, including negatives, open order detail with isFromPush set
                    // to true, and exactly 2 opens the new-things detail without that flag.
                    // Anything higher opens splash, so loanId "15" with loanType "3" drops the id.
                    if (loanTypeInt < 2) {
                        // 通知栏的通知
                        intent.setClass(context,
                                OrderDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("order_id", Integer.parseInt(id));
                        bundle.putBoolean("isFromPush", true);
                        intent.putExtras(bundle);
                    } else if (loanTypeInt == 2) {
                        intent.setClass(context, NewThingsDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("order_id", Integer.parseInt(id));
                        intent.putExtras(bundle);
                    } else {
                        //启动页
                        intent.setClass(context, SplashActivity.class);
                    }

                } else {
                    //启动页
                    intent.setClass(context, SplashActivity.class);
                }

                // NEW_TASK is needed because the context given to the click handler need not be an
                // Activity, and starting an activity from a non-Activity context without this flag
                // throws.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        };
        // Without this call, taps never reach dealWithCustomAction.
        pushAgent.setNotificationClickHandler(umengNotificationClickHandler);

        UmengMessageHandler handler = new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                new Handler(context.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        UTrack.getInstance(context.getApplicationContext()).trackMsgClick(msg);
                        if (msg != null) {
                            LogUtil.d(TAG, "dealWithCustomMessage==" + msg.toString());
                        }

                        Map<String, String> extra = msg.extra;
                        LogUtil.d(TAG, "dealWithCustomMessage==extra is " + extra + ",extra.toString is " + String.valueOf(extra));
                        if (extra == null) return;
                        if (extra.isEmpty()) return;
                        String id = extra.get("loanId");
                        if (StringUtil.isIntNum(id)) {
                            // 通知栏的通知
                            Intent intent = new Intent(context,
                                    OrderDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("order_id", Integer.parseInt(id));
                            bundle.putBoolean("isFromPush", true);
                            intent.putExtras(bundle);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                });
            }
        };
    }

    /**
     * 判断当前进程是否为主进程
     */
    private static boolean shouldInit(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName )) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only forwards the app-start event to the agent; configuration and registration happen in
     * initPush.
     */
    public static void onAppStart(final Context context) {
        PushAgent.getInstance(context).onAppStart();
    }

    //以 minaId 绑定推送别名
    public static void setUserId(final Context context, final String minaId) {
        // Returns without touching the agent when StringUtil.checkStr rejects minaId, so no alias
        // call is issued for such ids.
        if (!StringUtil.checkStr(minaId)) return;
        // The alias type string must match the one in delUserId for removal to find this binding;
        // success or failure is reported only through the callback's log line.
        PushAgent.getInstance(context).addAlias(minaId, "SXJS_DGJ_UMESSAGE_ALIAS", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
                LogUtil.d(TAG, "umeng==addAlias==isSuccess is " + b + ",message is " + s);
            }
        });
    }

    /**
     * Unbinds the alias set by setUserId under the same alias type. Unlike setUserId, it passes
     * minaId on unchecked, and any exception thrown while issuing the call is printed rather than
     * propagated.
     */
    public static void delUserId(final Context context, final String minaId) {
        try {
            PushAgent.getInstance(context).removeAlias(minaId, "SXJS_DGJ_UMESSAGE_ALIAS", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean b, String s) {
                    LogUtil.d(TAG, "umengpush==removeAlias==isSuccess is " + b + ",message is " + s);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads back the token stored by the register success callback; it does not contact the push
     * service itself.
     */
    public static String getUniquePushToken1(Context context) {
        return new DeviceDataService(context).getUmengPushToken();
    }
}
