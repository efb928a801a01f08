/*
 * Wraps the user2 auth endpoints and the index2 invest-info endpoints as calls that return parsed
 * JSON directly. Each method fills a string map and passes it, with a relative path, to
 * NetRequestService.requestData as a POST. It then parses the returned text with org.json. If the
 * response fails StringUtil.checkStr or cannot be parsed, the method returns null and only prints
 * the parse error. upload_pictures takes a different route: it builds a full URL from
 * NetUrl.getHost() and sends its value as a file part through HttpClientUtil.allInfoPost.
 */
package com.sysarex.dgj_orders.net.service;

import android.content.Context;

import com.sysarex.dgj_orders.net.NetUrl;
import com.sysarex.dgj_orders.utils.HttpClientUtil;
import com.sysarex.dgj_orders.utils.LogUtil;
import com.sysarex.dgj_orders.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthJsonService {
    private final static String TAG = "AuthJsonService";

    private Context mContext;
    /**
     * The request helper is built once per instance from the given context, and every method
     * except upload_pictures sends through it.
     */
    private NetRequestService mNetRequService;

    /**
     * Only user2_authGet forwards this flag to requestData; every other method passes false or
     * does not use NetRequestService at all.
     */
    public boolean mNeedCach = false;

    public AuthJsonService(Context con) {
        mContext = con;
        mNetRequService = new NetRequestService(mContext);
    }

    public void setNeedCach(boolean needCach) {
        mNeedCach = needCach;
    }

    /**
     * 获取用户认证信息
     * @return
     */
    public JSONObject user2_authGet() {
        // Stays null unless the response parses, its code is 200 and data.userAuth is a JSON
        // object.
        JSONObject result = null;

        String params = "user2/authGet";
        Map<String, String> paramMaps = new HashMap<String, String>();
        // Sends an empty parameter map, with mNeedCach as the cache flag.
        String json = mNetRequService.requestData("POST", params, paramMaps, mNeedCach);
        if (StringUtil.checkStr(json)) {
            try {
                JSONObject jobj = new JSONObject(json);
                // optInt yields 0 when code is missing or not numeric, so such a response falls
                // through to a null result.
                int code = jobj.optInt("code");

                if (200 == code) {
                    JSONObject data = jobj.optJSONObject("data");
                    if (data != null) {
                        result = data.optJSONObject("userAuth");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 添加用户认证信息
     * @param name		  姓名
     * @param cardId	  身份证号
     * @param companyName 公司信息
     * @param cardIdInfo  身份证图片
     * @param companyInfo 公司执照
     * @return
     */
    public JSONObject user2_auth(String name, String cardId, String companyName, String cardIdInfo, String companyInfo) {
        String params = "user2/auth";
        HashMap<String, String> paramMaps = new HashMap<String, String>();
        paramMaps.put("name", name);
        paramMaps.put("cardId", cardId);
        paramMaps.put("companyName", companyName);

        if (StringUtil.checkStr(cardIdInfo) && !cardIdInfo.startsWith("http://")) {
            paramMaps.put("cardIdInfo", cardIdInfo);
        }
        if (StringUtil.checkStr(companyInfo) && !companyInfo.startsWith("http://")) {
            paramMaps.put("companyInfo", companyInfo);
        }

        // Caching is off for this write whatever mNeedCach holds. The whole parsed response is
        // returned, unlike user2_authGet, which unwraps data.userAuth.
        String json = mNetRequService.requestData("POST", params, paramMaps, false);
        LogUtil.d(TAG, "认证信息上传==json is " + json);
        if (StringUtil.checkStr(json)) {
            try {
                JSONObject jobj = new JSONObject(json);
                return jobj;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 更新认证信息
     * @param authId
     * @param name
     * @param cardId
     * @param companyName
     * @param cardIdInfo
     * @param companyInfo
     * @return
     */
    public JSONObject user2_authUpdate(int authId, String name, String cardId, String companyName, String cardIdInfo, String companyInfo) {
        String params = "user2/authUpdate";
        HashMap<String, String> paramMaps = new HashMap<String, String>();
        // The fields and image filtering are the same as in user2_auth, plus authId converted to
        // decimal text.
        paramMaps.put("authId", String.valueOf(authId));
        paramMaps.put("name", name);
        paramMaps.put("cardId", cardId);
        paramMaps.put("companyName", companyName);

        if (StringUtil.checkStr(cardIdInfo) && !cardIdInfo.startsWith("http://")) {
            paramMaps.put("cardIdInfo", cardIdInfo);
        }
        if (StringUtil.checkStr(companyInfo) && !companyInfo.startsWith("http://")) {
            paramMaps.put("companyInfo", companyInfo);
        }

        String json = mNetRequService.requestData("POST", params, paramMaps, false);
        LogUtil.d(TAG, "认证信息上传==json is " + json);
        if (StringUtil.checkStr(json)) {
            try {
                JSONObject jobj = new JSONObject(json);
                return jobj;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public JSONObject upload_pictures(String pictures) {
        String url = NetUrl.getHost() + "upload/pictures";

        HashMap<String, String> paramMaps = new HashMap<String, String>();
        HashMap<String, String> fileMaps = new HashMap<String, String>();
        // The pictures value goes into the file map, and the ordinary parameter map stays empty,
        // so the caller supplies the request's only field.
        fileMaps.put("pictures", pictures);

        String json = HttpClientUtil.allInfoPost(url, paramMaps, fileMaps);
        if (StringUtil.checkStr(json)) {
            try {
                JSONObject jobj = new JSONObject(json);
                return jobj;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 订单抢单
     * @return
     */
    public JSONObject index2_addInvestInfo(int id, int amount, int term, String startTime, int repaymentType, double rate, String image) {
        String params = "index2/addInvestInfo";
        HashMap<String, String> paramMaps = new HashMap<String, String>();
        paramMaps.put("id", id + "");
        paramMaps.put("amount", amount + "");
        paramMaps.put("term", term + "");
        // startTime is sent only when it is non-empty and contains a hyphen. A value such as "a-b"
        // passes; one with no hyphen is left out entirely.
        if (StringUtil.checkStr(startTime) && startTime.contains("-")) {
            paramMaps.put("startTime", startTime + "");
        }
        paramMaps.put("repaymentType", repaymentType + "");
        // rate is a double, so concatenation produces Java's decimal form: 8.5 becomes "8.5" and 8
        // becomes "8.0".
        paramMaps.put("rate", rate + "");
        if (StringUtil.checkStr(image) && !image.startsWith("http")) {
            paramMaps.put("image", image + "");
        }

        String json = mNetRequService.requestData("POST", params, paramMaps, false);
        if (StringUtil.checkStr(json)) {
            try {
                JSONObject jobj = new JSONObject(json);
                return jobj;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 根据项目编号获取抢单数据
     * @param id
     * @return
     */
    public JSONObject index2_getInvestInfo(int id) {
        String params = "index2/getInvestInfo";
        HashMap<String, String> paramMaps = new HashMap<String, String>();
        paramMaps.put("id", id + "");

        String json = mNetRequService.requestData("POST", params, paramMaps, false);
        LogUtil.d(TAG,"id is "+id+",json is "+json);
        if (StringUtil.checkStr(json)) {
            try {
                JSONObject jobj = new JSONObject(json);
                // No status code is checked: any parsable response that has data.invest returns
                // that object, and otherwise the result is null.
                JSONObject data = jobj.optJSONObject("data");
                if(data!=null){
                    return data.optJSONObject("invest");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
