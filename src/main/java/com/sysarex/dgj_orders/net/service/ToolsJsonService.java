/*
 * Sends the fang/sofang and shixin/search lookups through ToolsNetRequestService rather than
 * NetRequestService, and returns each parsed response whole. Both methods share the mNeedCach
 * flag. Both return null when the text fails StringUtil.checkStr or cannot be parsed.
 */
package com.sysarex.dgj_orders.net.service;

import android.content.Context;

import com.sysarex.dgj_orders.utils.LogUtil;
import com.sysarex.dgj_orders.utils.StringUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolsJsonService {
    private final static String TAG = "ToolsJsonService";

    private Context mContext;
    /**
     * A separate request helper, distinct from the NetRequestService that the other JSON services
     * use.
     */
    private ToolsNetRequestService mToolsNetRequestService;

    public boolean mNeedCach = false;

    public ToolsJsonService(Context con) {
        mContext = con;
        mToolsNetRequestService = new ToolsNetRequestService(mContext);
    }

    public void setNeedCach(boolean needCach) {
        mNeedCach = needCach;
    }
    /**
     * 查询房产数据
     * @param city		城市
     * @param village	小区
     * @param orientation	朝向
     * @param build_area  面积
     * @param floor		楼层
     * @return
     */
    public JSONObject option_city(String city, String village, String orientation,
                                  String build_area, String floor) {
        // This method shares its name with CityJsonService.option_city, but it posts five house
        // fields to fang/sofang. Each field is put in as given, including null.
        JSONObject result = null;

        String params = "fang/sofang";
        HashMap<String, String> paramMaps = new HashMap<String, String>();
        paramMaps.put("city", city);
        paramMaps.put("village", village);
        paramMaps.put("orientation", orientation);
        paramMaps.put("build_area", build_area);
        paramMaps.put("floor", floor);

        String json = mToolsNetRequestService.requestData("POST", params, paramMaps, mNeedCach);
        if (StringUtil.checkStr(json)) {
            try {
                JSONObject jobj = new JSONObject(json);
                result = jobj;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 查询失信人信息
     * @param exec_name		失信曝光人的名字 或者 企业的名字
     * @param card_num		失信人的证件号码 或者 失信企业的注册号
     * @return
     */
    public JSONObject shixin_search(String exec_name, String card_num) {
        JSONObject result = null;

        String params = "shixin/search";
        HashMap<String, String> paramMaps = new HashMap<String, String>();
        paramMaps.put("exec_name", exec_name);
        // Both lookup fields are sent as given, and the raw response is logged before parsing.
        paramMaps.put("card_num", card_num);

        String json = mToolsNetRequestService.requestData("POST", params, paramMaps, mNeedCach);
        LogUtil.d(TAG,"shixin_search==str is " + json);
        if (StringUtil.checkStr(json)) {
            try {
                JSONObject jobj = new JSONObject(json);
                result = jobj;
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse failure is logged with its message and leaves result null.
                LogUtil.d(TAG,"shixin_search==异常 " + e.getMessage());
                LogUtil.d(TAG,"shixin_search==异常2222222222 "+"");
            }
        }

        return result;
    }

}
