/*
 * Fetches option/city through NetRequestService and returns the data object of the response.
 */
package com.sysarex.dgj_orders.net.service;

import android.content.Context;

import com.sysarex.dgj_orders.utils.StringUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CityJsonService {
    private final static String TAG = "CityJsonService";

    private Context mContext;
    private NetRequestService mNetRequService;

    /**
     * option_city passes this cache flag to requestData, so set it, for example through
     * setNeedCach, before the call.
     */
    public boolean mNeedCach = false;

    public CityJsonService(Context con) {
        mContext = con;
        mNetRequService = new NetRequestService(mContext);
    }

    public void setNeedCach(boolean needCach) {
        mNeedCach = needCach;
    }
    /**
     * 获取城市数据
     *
     */
    public JSONObject option_city() {
        // Null when the response fails StringUtil.checkStr, cannot be parsed, or has no data
        // object.
        JSONObject result = null;

        String params = "option/city";
        HashMap<String, String> paramMaps = new HashMap<String, String>();
        String json = mNetRequService.requestData("POST", params, paramMaps, mNeedCach);
        if (StringUtil.checkStr(json)) {
            try {
                // The data object is returned whole, without checking any status code.
                JSONObject jobj = new JSONObject(json);
                JSONObject data = jobj.optJSONObject("data");
                if (data != null) {
                    result = data;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

}
