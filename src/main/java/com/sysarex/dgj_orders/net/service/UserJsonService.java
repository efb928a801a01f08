/*
 * Turns each user-related server endpoint into one method that builds a path and a parameter map,
 * calls NetRequestService.requestData and parses the JSON reply. Device registration writes the
 * returned token into static fields and the device table. saveLoginInfo copies the login reply's
 * user record into the user table and then calls UserData.setUserData. Methods that pass mNeedCach
 * may get a cached reply, while the rest pass false. Return conventions differ: most return null
 * for no reply or bad JSON, some Boolean methods add a null third state, and boolean ones test the
 * reply's code for 200.
 */
package com.sysarex.dgj_orders.net.service;

import android.content.Context;

import com.constants.GlobalFlag;
import com.sysarex.dgj_orders.db.DeviceData;
import com.sysarex.dgj_orders.db.UserData;
import com.sysarex.dgj_orders.db.service.DeviceDataService;
import com.sysarex.dgj_orders.db.service.UserDataService;
import com.sysarex.dgj_orders.net.NetUrl;
import com.sysarex.dgj_orders.utils.DeviceUtil;
import com.sysarex.dgj_orders.utils.HttpClientUtil;
import com.sysarex.dgj_orders.utils.JSONUtil;
import com.sysarex.dgj_orders.utils.LogUtil;
import com.sysarex.dgj_orders.utils.MD5;
import com.sysarex.dgj_orders.utils.StringUtil;
import com.sysarex.dgj_orders.utils.ToastUtil;
import com.sysarex.dgj_orders.utils.URLEncodUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于user网络请求类
 */
public class UserJsonService {
    private static final String TAG = "UserJsonService";
    private NetRequestService mNetRequService;
    private Context mContext;
    /**
     * 是否需要缓存否则每次都从服务器请求 true需要，false不需要
     */
    public boolean mNeedCach = false;

    public UserJsonService(Context con) {
        mContext = con;
        mNetRequService = new NetRequestService(mContext);
    }

    public void setNeedCach(boolean flag) {
        mNeedCach = flag;
    }

    /**
     * 检查更新
     */
    public JSONObject check_global_android(String ver) {
        JSONObject jobject = null;
        // ver goes into the path unencoded and the params are null, so the GET has no body and the
        // cache key is the whole path, e.g. check_global_android?ver=1.0.
        String param = "check_global_android?" + "ver=" + ver;
        String result = mNetRequService.requestData("GET", param, null, mNeedCach);
        if (StringUtil.checkStr(result)) {
            try {
                jobject = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jobject;
    }

    /**
     * 注册设备，返回data对象，并保存设备token
     */
    public JSONObject device_register() {
        JSONObject jobject = null;
        // DeviceUtil supplies the device info and URLEncodUtil encodes it here. requestData then
        // applies URLEncoder to the value again when it builds the body.
        String deviceInfo = DeviceUtil.getEncryptDeviceInfo(mContext);
        String data = URLEncodUtil.getEncodeStr(deviceInfo);
        String param = "device/register";
        Map<String, String> param_params = new HashMap<String, String>();
        param_params.put("data", data);
        String result = mNetRequService.requestData("POST", param, param_params, mNeedCach);
        if (StringUtil.checkStr(result)) {
            try {
                // Only the data object is returned, not the whole reply. The result is null when
                // the reply has no data object or is not JSON.
                jobject = new JSONObject(result).optJSONObject("data");
                if (jobject != null) {
                    String token = jobject.optString("token");
                    if (StringUtil.checkStr(token)) {
                        // The token goes to DeviceData.device_token, GlobalFlag.global_token and
                        // the device table, and only when it passes StringUtil.checkStr.
                        DeviceData.device_token = token;
                        GlobalFlag.global_token = token;
                        /**
                         * 保存设备token至本地表
                         */
                        DeviceDataService udService = new DeviceDataService(mContext);
                        Map<String, String> data_map = new HashMap<String, String>();
                        data_map.put("device_token", token);
                        udService.saveData(data_map);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jobject;
    }

    /**
     * @param name     用户名
     * @param password 密码
     * @return
     * @title user2_login
     */
    public Boolean user2_login(String name, String password) {
        String param = "user2/login";
        //请求参数
        Map<String, String> param_params = new HashMap<String, String>();
        /**
         * MD5加密密码
         */
        String mdPassWaord = MD5.Md5(password);
        param_params.put("name", name);
        param_params.put("password", mdPassWaord);
        // Passing mNeedCach lets a login be answered from a cached earlier reply for the same name
        // and digest.
        String str = mNetRequService.requestData("POST", param, param_params, mNeedCach);
        LogUtil.d(TAG, "user2_login==str is " + str);
        // Three outcomes are possible: false for no reply, saveLoginInfo's result once the reply
        // parses, and null when it is not JSON. Unboxing the result to a boolean can therefore
        // throw NullPointerException.
        if (!StringUtil.checkStr(str)) {
            return false;
        }
        try {
            JSONObject jobject = new JSONObject(str);
            JSONObject jsonObject = null;
            if (null != jobject) {
                // A reply without a data object passes null on, and saveLoginInfo turns that into
                // false.
                jsonObject = jobject.optJSONObject("data");
                return saveLoginInfo(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param jsonObject
     * @return
     * @title 保存用户登陆信息
     */
    public Boolean saveLoginInfo(JSONObject jsonObject) {
        // Expects the data object of a login reply. A null argument returns false with no side
        // effects.
        LogUtil.d(TAG, "saveLoginInfo==jsonObject is " + jsonObject);
        if (jsonObject == null) {
            return false;
        }
        /**
         * openIm系统登陆accid
         */
        String openIMUserId = jsonObject.optString("openIMUserId");
        /**
         * openIm系统登陆密码
         */
        String openIMPassword = jsonObject.optString("openIMPassword");
        JSONObject userObj = jsonObject.optJSONObject("user");
        // A missing user object counts as a failed login. The server's message field is shown as
        // the toast text with resource id 0, and nothing is saved.
        if (userObj == null) {
            String message = jsonObject.optString("message");
            ToastUtil.showToast(mContext, 0, message + "", true);
            return false;
        }
        /**
         * 认证id
         */
        String authId = jsonObject.optString("authId");
        /**
         * 当前的产品版本
         */
        String productSetting = jsonObject.optString("productSetting");
        /**
         *未读的消息个数
         */
        String unReadMessageCount = jsonObject.optString("unReadMessageCount");
        /**
         * token
         */
        String token = jsonObject.optString("token");
        // The global token is set only after the user object was found, so a failed login leaves
        // the previous token in place.
        GlobalFlag.global_token = token;
        /**
         * user_id
         */
        String user_id = userObj.optString("id");
        /**
         * 微信id
         */
        String wxId = userObj.optString("wxid");
        /**
         * 微信名字
         */
        String wxName = userObj.optString("wxname");
        /**
         * 手机号
         */
        String mobile = userObj.optString("mobile");
        /**
         * 真实姓名
         */
        String realName = userObj.optString("userName");
        /**
         * 昵称
         */
        String nickName = userObj.optString("nickName");
        /**
         * 身份证号
         */
        String identityCard = userObj.optString("cardId");
        /**
         * 头像地址
         */
        String user_face = userObj.optString("avatar");
        /**
         * app中用户类型
         */
        String user_type_str = userObj.optString("type");

        /**
         * 保存到本地表中
         */
        UserDataService userService = new UserDataService(mContext);
        Map<String, String> data_map = new HashMap<String, String>();
        data_map.put("user_id", user_id);//user_id
        data_map.put("user_nick", nickName);//昵称
        data_map.put("user_realname", realName);//真实姓名
        data_map.put("user_token", token);//token
        data_map.put("user_phone", mobile);//电话号码
        /**
         * 头像地址
         */
        data_map.put("user_head", user_face);
        /**
         * openIm系统登陆accid
         */
        data_map.put("openIMUserId", openIMUserId);
        /**
         * openIm系统登陆密码
         */
        data_map.put("openIMPassword", openIMPassword);
        data_map.put("user_type", user_type_str);//app中用户类型
        // The save happens before setUserData is called. The method then returns true without
        // checking the outcome of either call.
        userService.saveData(data_map);
        // 更新此时的静态变量
        UserData userData = new UserData(mContext);
        userData.setUserData();
        return true;
    }

    // 注册时发送该请求，参数手机号；返回信息成功或者失败
    public JSONObject user2_sendRegCode(String mobile) {
        // Like the user2 methods below that pass false, it never reads the cache. It returns the
        // whole reply object, or null when there is no reply or the reply is not JSON.
        Map<String, String> requesParams = new HashMap<String, String>();
        requesParams.put("mobile", mobile);
        String str = mNetRequService.requestData("POST",
                "user2/sendRegCode", requesParams, false);
        if (!StringUtil.checkStr(str)) {
            return null;
        }
        try {
            return new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 注册接口，参数手机号和验证码
    public JSONObject user2_register(String mobile, String verifyCode) {
        // Mobile and code go together in one body. No token or user data is stored here, and the
        // caller gets the raw reply.
        String url = "user2/register";
        Map<String, String> requesParams = new HashMap<String, String>();
        requesParams.put("mobile", mobile);
        requesParams.put("verifyCode", verifyCode);
        String str = mNetRequService.requestData("POST",
                url, requesParams, false);
        if (!StringUtil.checkStr(str)) {
            return null;
        }
        try {
            return new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 设置用户名和密码
    public JSONObject user2_updateNameAndPassword(String userName, String password) {
        Map<String, String> requesParams = new HashMap<String, String>();
        /**
         * MD5加密密码
         */
        String mdPassWaord = MD5.Md5(password);
        // The user name is URL-encoded by URLEncodUtil here and again by requestData. The password
        // is sent only as its MD5 digest.
        requesParams.put("userName", URLEncodUtil.getEncodeStr(userName));
        requesParams.put("password", mdPassWaord);
        String url = "user2/updateNameAndPassword";
        String str = mNetRequService.requestData("POST",
                url, requesParams, false);
        if (!StringUtil.checkStr(str)) {
            return null;
        }
        try {
            return new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 忘记密码的时候调用，参数手机号
    public JSONObject user2_forgetPassword(String mobile) {
        Map<String, String> requesParams = new HashMap<String, String>();
        requesParams.put("mobile", mobile);
        String str = mNetRequService.requestData("POST",
                "user2/forgetPassword", requesParams, false);
        if (!StringUtil.checkStr(str)) {
            return null;
        }
        try {
            return new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 验证找回密码的验证码是否有效
    public JSONObject user2_verifyPasswordCode(String mobile, String verifyCode) {
        String url = "user2/verifyPasswordCode";
        Map<String, String> requesParams = new HashMap<String, String>();
        requesParams.put("mobile", mobile);
        requesParams.put("verifyCode", verifyCode);
        String str = mNetRequService.requestData("POST",
                url, requesParams, false);
        if (!StringUtil.checkStr(str)) {
            return null;
        }
        try {
            return new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 发送验证码
    public JSONObject user2_sendVCode3() {
        // An empty map, not null, still makes requestData post a body, which then holds only
        // version=2.0.0.
        Map<String, String> requesParams = new HashMap<String, String>();
        String str = mNetRequService.requestData("POST",
                "user2/sendVCode3", requesParams, false);
        if (!StringUtil.checkStr(str)) {
            return null;
        }
        try {
            return new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 验证验证码是否有效
    public JSONObject user2_verifyVcode3(String verifyCode) {
        Map<String, String> requesParams = new HashMap<String, String>();
        // Only the code is sent, with no mobile, matching user2_sendVCode3, which also sends none.
        requesParams.put("verifyCode", verifyCode);
        String str = mNetRequService.requestData("POST",
                "user2/verifyVCode3", requesParams, false);
        if (!StringUtil.checkStr(str)) {
            return null;
        }
        try {
            return new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 更新密码
    public JSONObject user2_updatePassword(String password) {
        Map<String, String> requesParams = new HashMap<String, String>();
        /**
         * MD5加密密码
         */
        String mdPassWaord = MD5.Md5(password);
        // Only the new password's digest is sent. No mobile and no old password are in the map.
        requesParams.put("password", mdPassWaord);
        String str = mNetRequService.requestData("POST",
                "user2/updatePassword", requesParams, false);
        if (!StringUtil.checkStr(str)) {
            return null;
        }
        try {
            return new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 意见反馈
     *
     * @param content 反馈内容
     * @return
     * @title feedback_add
     */
    public boolean feedback_add(String content) {
        boolean result = false;
        String param = "feedback/add";
        Map<String, String> param_params = new HashMap<String, String>();
        param_params.put("content", content);
        String jsonStr = mNetRequService.requestData("POST", param, param_params, false);
        if (!StringUtil.checkStr(jsonStr)) {
            return result;
        }
        try {
            JSONObject obj = new JSONObject(jsonStr);
            // optInt gives 0 when code is missing or not numeric, so such replies count as
            // failure. Only exactly 200 returns true.
            int code = obj.optInt("code");
            if (200 == code) {
                result = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取系统消息列表
     *
     * @return
     */
    public ArrayList<JSONObject> message_system(int pageNo) {
        ArrayList<JSONObject> detailList = null;
        Map<String, String> param_params = new HashMap<String, String>();
        // The page size is fixed at 20. Both values are part of the cache key, so each page is
        // cached separately, e.g. page 2 sends pageNo=2 and pageSize=20 plus version, in map
        // order.
        param_params.put("pageNo", String.valueOf(pageNo));
        param_params.put("pageSize", String.valueOf(20));
        String param = "message/system";
        String result = mNetRequService.requestData("POST", param, param_params, mNeedCach);
        if (StringUtil.checkStr(result)) {
            try {
                JSONObject jobject = new JSONObject(result);
                JSONObject dataObject = jobject.optJSONObject("data");
                if (null != dataObject) {
                    // The list sits at data.messages.list. A missing data or messages object
                    // leaves detailList null.
                    JSONObject messagesObj = dataObject.optJSONObject("messages");
                    if (null != messagesObj) {
                        JSONArray jsonArray = messagesObj.optJSONArray("list");
                        detailList = JSONUtil.arrayToList(jsonArray);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return detailList;
    }

    /**
     * user2/get 个人信息
     *
     * @title user2_get
     */
    public JSONObject user2_get() {
        Map<String, String> param_params = new HashMap<String, String>();
        String param = "user2/get";
        // Sent with an empty map and never cached, so it always asks the server. Only the data
        // object is returned.
        String result = mNetRequService.requestData("POST", param, param_params, false);
        JSONObject userJObj = null;
        if (StringUtil.checkStr(result)) {
            try {
                JSONObject jObj = new JSONObject(result);
                userJObj = jObj.optJSONObject("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userJObj;
    }

    /**
     * 编辑个人描述
     *
     * @param desc 描述内容
     * @return
     */
    public boolean user2_updateDesc(String desc) {
        boolean result = false;
        //请求参数
        Map<String, String> param_params = new HashMap<String, String>();
        param_params.put("desc", desc);
        String param = "user2/updateDesc";
        String jsonStr = mNetRequService.requestData("POST", param, param_params, false);
        if (StringUtil.checkStr(jsonStr)) {
            try {
                JSONObject obj = new JSONObject(jsonStr);
                // Uses the same success rule as feedback_add: true only when the reply's code
                // equals 200.
                int code = obj.optInt("code");
                if (200 == code) {
                    result = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /*
    * user2/getUserInfo (获取用户信息)
    * @param ids
    * @return
    */
    public JSONArray user2_getUserInfo(String ids) {
        String param = "user2/getUserInfo";
        //请求参数
        Map<String, String> param_params = new HashMap<String, String>();
        param_params.put("ids", ids);
        // ids is passed as given. The result is data.list, or null when there is no reply, no data
        // object or bad JSON.
        String result = mNetRequService.requestData("POST", param, param_params, mNeedCach);
        if (StringUtil.checkStr(result)) {
            try {
                /**
                 * 获取数组
                 */
                JSONObject obj = new JSONObject(result);
                JSONObject dataObject = obj.optJSONObject("data");
                if (null != dataObject) {
                    JSONArray jsonArray = dataObject.optJSONArray("list");
                    return jsonArray;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /*
     * 上传图片
     * @param pictures 上传的图片路径
     */
    public JSONObject upload_pictures(String pictures) {
        // Goes through HttpClientUtil.allInfoPost instead of requestData, so none of requestData's
        // cache, connectivity check, toasts or version field apply here.
        String server_url = NetUrl.getHost() + "upload/pictures";
        HashMap<String, String> param_params = new HashMap<String, String>();
        HashMap<String, String> filePathMap = new HashMap<String, String>();
        // The key pictures is the form field name that carries the file for this path.
        filePathMap.put("pictures", pictures);//参数，文件
        String result = HttpClientUtil.allInfoPost(server_url, param_params, filePathMap);
        LogUtil.d(TAG, "upload_pictures==pictures is " + pictures + ",json is " + result);
        if (StringUtil.checkStr(result)) {
            try {
                return new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 设置个人头像user2/updateAvatar (更改头像接口)
     *
     * @param avatar 头像上传返回的头像地址
     */
    public Boolean user2_updateAvatar(String avatar) {
        String param = "user2/updateAvatar";
        Map<String, String> param_params = new HashMap<String, String>();
        param_params.put("avatar", avatar);
        // Returns null when there is no reply or it is not JSON, true for code 200, and false for
        // any other code.
        String jsonStr = mNetRequService.requestData("POST", param,
                param_params, mNeedCach);
        if (!StringUtil.checkStr(jsonStr)) {
            return null;
        }
        try {
            JSONObject jobject = new JSONObject(jsonStr);
            int code = jobject.optInt("code");
            if (200 == code) {
                return true;
            } else {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
