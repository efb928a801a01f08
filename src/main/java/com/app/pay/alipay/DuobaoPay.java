/*
 * Runs an Alipay payment on a background thread and reports the outcome on the thread that created
 * the object. aliPay starts a thread that calls PayTask.pay, which blocks, and sends the raw
 * result string as a message to mHandler, whose callback is this object. handleMessage parses that
 * string with PayResult and shows a toast that depends on the status. Only status 9000 notifies
 * the listener, which must be set through setResultListener before the result arrives.
 */
package com.app.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.utils.LogUtil;

public class DuobaoPay implements Handler.Callback {
    private static final String TAG = "";
    private static final int SDK_PAY_FLAG = 1;
    private Activity mActivity;
    private Handler mHandler;
    private PayResultListener mPayResultListener;


    public DuobaoPay(Activity activity) {
        mActivity = activity;
        // Passing this as the callback routes messages to handleMessage; the handler uses the
        // constructing thread's looper, so that thread must have one, such as the UI thread.
        mHandler = new Handler(this);
    }

    public void setResultListener(PayResultListener l) {
        mPayResultListener = l;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case SDK_PAY_FLAG: {
                PayResult payResult = new PayResult((String) msg.obj);
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                LogUtil.d(TAG, "handleMessage==resultStatus is " + resultStatus + ",resultInfo is " + resultInfo);
                // Status 8000 (pending) and every other status leave the listener uncalled.
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(mActivity, "", Toast.LENGTH_SHORT).show();
                    if (mPayResultListener != null) {
                        mPayResultListener.onPayResult();
                    }
                } else {
                    // “8000”代表支付结果还在等待确认
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(mActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他值视为支付失败
                        Toast.makeText(mActivity, "", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run too, which does nothing for a
        // plain Handler.
        return false;
    }

    public void aliPay(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override

            public void run() {

                PayTask alipay = new PayTask(mActivity);

                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Sending through mHandler moves result handling, including the toasts, off the
                // worker thread and onto the handler's thread.
                mHandler.sendMessage(msg);

            }

        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    public interface PayResultListener {
        void onPayResult();
    }

}
