/*
 * Runtime permission helpers for an Activity. Each check method except checkGPSPermission tests
 * one permission, and when it is missing either shows a toast (if the system says a rationale is
 * due) or asks for it with requestPermissions under one of the request codes declared here. The
 * user's answer arrives later in the Activity's onRequestPermissionsResult, where the caller
 * matches these codes, so any boolean result reflects only the state at call time.
 * checkGPSPermission only reads the two location grants and never prompts.
 */
package com.zenberix;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.utils.DeviceUtil;
import com.utils.ToastUtil;

public class PermissionCheckUtil {

    /* 需要调用启动GPS方法的时候进行请求的Requestcode */
    // 6.0检查GPS权限
    public static final int REQUEST_ACCESS_FINE_LOCATION = 66;

    /* 需要调用启动GPS方法的时候进行请求的Requestcode */
    public static final int REQUEST_ACCESS_COARSE_LOCATION = 77;

    // 检查Phone权限，
    public final static int REQUEST_READ_PHONE_STATE = 11;

    /**
     * These codes go to requestPermissions and come back in the Activity's
     * onRequestPermissionsResult; each value is distinct so the callback can tell which request it
     * is answering.
     */
    public final static int REQUEST_READ_EXTERNAL_STORAGE = 44;

    public final static int REQUEST_WRITE_EXTERNAL_STORAGE = 55;

    /* 需要调用拨号方法出现的Requestcode */
    // 6.0拨号权限
    public final static int REQUEST_CALL_PHONE = 22;

    // 检查接收短信权限
    public final static int REQUEST_RECEIVE_SMS = 33;

    /**
     * 检查读取手机状态权限
     */
    public static boolean checkPhoneStatePermission(Activity mActivity) {
        // 判断读取手机状态权限
        if (ContextCompat.checkSelfPermission(mActivity,
                android.Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {

            // 检查是否需要弹出该权限说明，如果返回true代表用户之前已经拒绝过这个权限，但是没有勾选再也不提醒标签
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    mActivity,
                    android.Manifest.permission.READ_PHONE_STATE)) {

                // 在这里加入说明用途的弹窗
                ToastUtil.showToast(mActivity, Toast.LENGTH_SHORT,
                        "应用需要您授权此权限，否则可能会导致应用无法使用此功能", true);

            } else {
                // 注意这个方法必须在activity中
                ActivityCompat.requestPermissions(
                        mActivity,
                        new String[]{android.Manifest.permission.READ_PHONE_STATE},
                        REQUEST_READ_PHONE_STATE);
            }
            // False covers both paths. After the rationale toast no request is made, so the dialog
            // appears only on a later call; after requestPermissions, the answer comes later under
            // REQUEST_READ_PHONE_STATE. Unlike the storage and SMS checks, there is no API-level
            // guard here.
            return false;
        } else {
            // True only when READ_PHONE_STATE was already granted, in which case nothing is
            // requested or shown.
            return true;
        }
    }

    /**
     * 权限管理
     **/
    public static boolean checkGPSPermission(Activity mActivity) {
        // 判断定位权限
        int permissionState1 = ContextCompat.checkSelfPermission(mActivity,
                android.Manifest.permission.ACCESS_FINE_LOCATION);

        // Both fine and coarse grants are required, so holding only coarse location still returns
        // false.
        int permissionState2 = ContextCompat.checkSelfPermission(mActivity,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);

        // This method never prompts or shows a toast; false only reports the current state.
        if (permissionState1 == PackageManager.PERMISSION_GRANTED
                && permissionState2 == PackageManager.PERMISSION_GRANTED) {// 说明有权限
            return true;
        } else {
            return false;
        }
    }

    /**
     * 读取手机存储权限
     */
    public static void checkReadStorgePermission(Activity mActivity) {
        // Runtime prompts are attempted only from API 23 on, and below that nothing happens. With
        // no return value, the caller learns the outcome only through onRequestPermissionsResult
        // with REQUEST_READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= 23) {
            // 判断读取存储权限
            if (ContextCompat.checkSelfPermission(mActivity,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // 检查是否需要弹出该权限说明，如果返回true代表用户之前已经拒绝过这个权限，但是没有勾选再也不提醒标签
                if (ActivityCompat
                        .shouldShowRequestPermissionRationale(
                                mActivity,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE)) {

                    // 在这里加入说明用途的弹窗
                    ToastUtil.showToast(mActivity, Toast.LENGTH_SHORT,
                            "应用需要您授权此权限，否则可能会导致应用无法使用此功能", true);

                } else {
                    // 注意这个方法必须在activity中
                    ActivityCompat.requestPermissions(
                            mActivity,
                            new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                            REQUEST_READ_EXTERNAL_STORAGE);
                }
            }
        }
    }


    /**
     * 写手机存储权限
     */
    public static void checkWriteStorgePermission(Activity mActivity) {
        // Same flow as the read check, but for write access under REQUEST_WRITE_EXTERNAL_STORAGE;
        // it does nothing below API 23.
        if (Build.VERSION.SDK_INT >= 23) {
            // 判断写存储权限
            if (ContextCompat.checkSelfPermission(mActivity,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // 检查是否需要弹出该权限说明，如果返回true代表用户之前已经拒绝过这个权限，但是没有勾选再也不提醒标签
                if (ActivityCompat
                        .shouldShowRequestPermissionRationale(
                                mActivity,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    // 在这里加入说明用途的弹窗
                    ToastUtil.showToast(mActivity, Toast.LENGTH_SHORT,
                            "应用需要您授权此权限，否则可能会导致应用无法使用此功能", true);

                } else {
                    // 注意这个方法必须在activity中
                    ActivityCompat.requestPermissions(
                            mActivity,
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_WRITE_EXTERNAL_STORAGE);
                }
            }
        }
    }

    /**
     * 检查拨号权限
     */
    public static boolean checkPhoneCallPermission(Activity mActivity) {
        // 判断拨号权限
        if (ContextCompat.checkSelfPermission(mActivity,
                android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            // 检查是否需要弹出该权限说明，如果返回true代表用户之前已经拒绝过这个权限，但是没有勾选再也不提醒标签
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                    android.Manifest.permission.CALL_PHONE)) {

                // 在这里加入说明用途的弹窗
                ToastUtil.showToast(mActivity, Toast.LENGTH_SHORT,
                        "应用需要您授权此权限，否则可能会导致应用无法使用此功能", true);

            } else {
                // 注意这个方法必须在activity中
                ActivityCompat
                        .requestPermissions(
                                mActivity,
                                new String[]{android.Manifest.permission.CALL_PHONE},
                                REQUEST_CALL_PHONE);
            }
            // False again means a toast or a pending request, never a final denial; true means
            // CALL_PHONE was already granted at call time.
            return false;
        } else {
            return true;
        }
    }

    /**
     * 检查接收短信权限
     */
    public static boolean checkMsgReceivePermission(Activity mActivity) {
        // The version test is left to DeviceUtil.isOver6System; when it says no, the method
        // reports true without consulting the permission state.
        if (DeviceUtil.isOver6System(mActivity)) {
            // 判断 接收短信 权限
            if (ContextCompat.checkSelfPermission(mActivity,
                    android.Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {

                // 检查是否需要弹出该权限说明，如果返回true代表用户之前已经拒绝过这个权限，但是没有勾选再也不提醒标签
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        mActivity, android.Manifest.permission.RECEIVE_SMS)) {

                    // 在这里加入说明用途的弹窗
                    ToastUtil.showToast(mActivity, Toast.LENGTH_SHORT,
                            "应用需要您授权此权限，否则可能会导致应用无法使用此功能", true);

                } else {
                    // 注意这个方法必须在activity中
                    ActivityCompat
                            .requestPermissions(
                                    mActivity,
                                    new String[]{android.Manifest.permission.RECEIVE_SMS},
                                    REQUEST_RECEIVE_SMS);
                }
                // If a request was made, the RECEIVE_SMS answer arrives later under
                // REQUEST_RECEIVE_SMS.
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

}
