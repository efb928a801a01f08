/*
 * Uploads one local file with HttpClientUtil.post to an address built from NetUrl.getHost() plus a
 * path, and turns the reply into a JSONObject. Each method returns null when the path is rejected,
 * when the reply is empty, or when anything inside the try throws, because every exception is
 * caught and only printed. The methods differ only in the target path and in the extra form fields
 * sent beside the file.
 */
package com.sysarex.dgj_orders.net.service;

import android.content.Context;

import com.sysarex.dgj_orders.net.NetUrl;
import com.sysarex.dgj_orders.utils.HttpClientUtil;
import com.sysarex.dgj_orders.utils.LogUtil;
import com.sysarex.dgj_orders.utils.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上传类
 */
public class UploadFileService {
    private static final String TAG = "UploadFileService";
    private NetRequestService mNetRequService;
    private Context mContext;
    /**
     * 是否需要缓存否则每次都从服务器请求 true需要，false不需要
     */
    public boolean mNeedCach = false;

    public UploadFileService(Context con) {
        mContext = con;
        mNetRequService = new NetRequestService(mContext);
    }

    public void setNeedCach(boolean flag) {
        mNeedCach = flag;
    }

    /**
     * 上传头像
     *
     * @param localFilpath 文件路径
     * @return
     */
    public JSONObject uploadHeadPic(String localFilpath) {
        JSONObject jsonObject = null;
        // A path that fails StringUtil.checkStr skips the request entirely and returns null.
        if (StringUtil.checkStr(localFilpath)) {
            String destUrl = NetUrl.getHost() + "settings_user_face_upload";
            try {
                // 服务器返回的数据
                String result = null;
                // The File is built only to log its length. File.length() gives 0 for a missing
                // file, and the upload still goes ahead with the path.
                File file = new File(localFilpath);
                Map<String, String> otherParames = null;
                //提交参数
                result = HttpClientUtil.post(localFilpath, destUrl, otherParames);
                LogUtil.d(TAG, "uploadHeadPic()==file.length is " + file.length() + ",localFilpath is "
                        + localFilpath + ",destUrl is " + destUrl + ",json is " + result);
                if (StringUtil.checkStr(result)) {
                    jsonObject = new JSONObject(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * 需求图片上传
     *
     * @param localFilpath 文件路径
     */
    public JSONObject settings_user_demand_pic_upload1(String localFilpath) {
        JSONObject jsonObject = null;
        // Besides the checkStr test, any path that starts with http returns null without sending a
        // request.
        if (StringUtil.checkStr(localFilpath) && !localFilpath.startsWith("http")) {
            String destUrl = NetUrl.getHost() + "settings_user_demand_pic_upload";
            try {
                Map<String, Object> textMap = new HashMap<String, Object>();
                // 服务器返回的数据
                String result = null;
                File file = new File(localFilpath);
                textMap.put("file", file);
                //提交参数
                result = HttpClientUtil.post(localFilpath, destUrl, null);
                LogUtil.d(TAG, "uploadHeadPic()==file.length is " + file.length() + ",destUrl is " + destUrl
                        + ",json is " + result);
                if (StringUtil.checkStr(result)) {
                    jsonObject = new JSONObject(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * 批量上传
     *
     * @param localFilpath 文件路径
     */
    public JSONObject batchUpload(String localFilpath, String serverUrl, int requirementId, String reqId_key) {
        JSONObject jsonObject = null;
        if (StringUtil.checkStr(localFilpath) && !localFilpath.startsWith("http")) {
            // serverUrl is appended to the host as given, so it must be a path relative to
            // NetUrl.getHost().
            String destUrl = NetUrl.getHost() + serverUrl;
            try {
                HashMap<String, String> textMap = new HashMap<String, String>();
                // 服务器返回的数据
                String result = null;
                File file = new File(localFilpath);
                // The id field is sent only for a positive id, e.g. requirementId 57 with
                // reqId_key "id" adds id=57, while 0 posts the file alone.
                if (requirementId > 0) {
                    textMap.put(reqId_key, requirementId + "");
                }
                //提交参数
                result = HttpClientUtil.post(localFilpath, destUrl, textMap);
                LogUtil.d(TAG, "批量上传()==file.length is " + file.length() + ",destUrl is " + destUrl
                        + ",json is " + result + ",id_value is " + requirementId + ",id_key is " + reqId_key);
                if (StringUtil.checkStr(result)) {
                    jsonObject = new JSONObject(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }
}
