/*
 * Wraps the qd listing, qd detail and invest-list endpoints, plus the product, option and invest
 * status calls, each as a POST through NetRequestService that returns its result directly. The two
 * list reads unwrap a nested data.data.list array and turn it into an ArrayList through
 * JSONUtil.arrayToList. The other reads return data or one child of it, and the writes return the
 * whole parsed response. Every method passes mNeedCach as the cache flag, writes included. A
 * failed StringUtil.checkStr, a parse error or a missing data level gives null.
 */
package com.sysarex.dgj_orders.net.service;

import android.content.Context;

import com.sysarex.dgj_orders.utils.JSONUtil;
import com.sysarex.dgj_orders.utils.LogUtil;
import com.sysarex.dgj_orders.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersJsonService {
    private final static String TAG = "OrdersJsonService";

    private Context mContext;
    private NetRequestService mNetRequService;

    /**
     * Forwarded on every request in this class, including the product and invest updates.
     */
    public boolean mNeedCach = false;

    public OrdersJsonService(Context con) {
        mContext = con;
        mNetRequService = new NetRequestService(mContext);
    }

    public void setNeedCach(boolean needCach) {
        mNeedCach = needCach;
    }

    /**
     * 订单大厅数据
     * @param pageNo
     * @param city
     * @param status
     * @return
     */
    public ArrayList<JSONObject> index2(int pageNo, String city, int status) {
        ArrayList<JSONObject> result = null;

        Map<String, String> paramMaps = new HashMap<String, String>();
        paramMaps.put("pageNo", pageNo + "");
        // Page size is fixed at 20, and status is sent as its decimal text.
        paramMaps.put("pageSize", 20 + "");
        paramMaps.put("status", status + "");

        // city is optional: when it fails StringUtil.checkStr, the key is left out of the request.
        if (StringUtil.checkStr(city)) {
            paramMaps.put("city", city);
        }

        String params = "qd";
        String json = mNetRequService.requestData("POST", params, paramMaps, mNeedCach);
        if (StringUtil.checkStr(json)) {
            try {
                JSONObject jobj = new JSONObject(json);
                JSONObject data = jobj.optJSONObject("data");
                if (data != null) {
                    // The list sits two levels deep, in data.data.list. This reassignment steps
                    // into the inner data, and a missing level at either step leaves result null.
                    data = data.optJSONObject("data");
                    if (data != null) {
                        // optJSONArray gives null when list is missing or is not an array, and
                        // that null is what arrayToList then receives.
                        result = JSONUtil.arrayToList(data.optJSONArray("list"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 获取订单详情
     * @return
     */
    public JSONObject index2_detail(int loanId) {
        JSONObject result = null;

        Map<String, String> paramMaps = new HashMap<String, String>();
        paramMaps.put("loanId", loanId + "");
        String params = "qd/detail";
        String json = mNetRequService.requestData("POST", params, paramMaps, mNeedCach);

        if (StringUtil.checkStr(json)) {
            try {
                JSONObject jobj = new JSONObject(json);
                // The top-level data object is returned as is, or null when it is absent.
                result = jobj.optJSONObject("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 已抢订单
     * @param page int
     * @param status String
     * @return
     */
    public ArrayList<JSONObject> invest2_list(int page, String status) {
        ArrayList<JSONObject> result = null;
        Map<String, String> paramMaps = new HashMap<String, String>();
        paramMaps.put("pageNo", page + "");
        paramMaps.put("pageSize", 20 + "");
        // Unlike index2, status arrives as a string and goes into the map unchanged. The reply is
        // unwrapped along the same data.data.list path.
        paramMaps.put("status", status);
        if (StringUtil.isIntNum(status)) {
            Integer.parseInt(status);
        }
        String params = "qd/invest/list";
        String json = mNetRequService.requestData("POST", params, paramMaps, mNeedCach);
        if (StringUtil.checkStr(json)) {
            try {
                JSONObject jobj = new JSONObject(json);
                JSONObject data = jobj.optJSONObject("data");
                if (data != null) {
                    data = data.optJSONObject("data");
                    if (data != null) {
                        result = JSONUtil.arrayToList(data.optJSONArray("list"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public JSONArray product_list() {
        JSONArray result = null;
        Map<String, String> paramMaps = new HashMap<String, String>();
        String params = "product/list";
        String json = mNetRequService.requestData("POST", params, paramMaps, mNeedCach);
        if (StringUtil.checkStr(json)) {
            try {
                JSONObject jobj = new JSONObject(json);
                JSONObject data = jobj.optJSONObject("data");
                if (data != null) {
                    // data.list is returned as a raw JSONArray, not converted to a list as in the
                    // qd reads; the result is null when data or list is missing.
                    result = data.optJSONArray("list");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public JSONObject option_list() {
        JSONObject result = null;

        Map<String, String> paramMaps = new HashMap<String, String>();
        // type is always sent as 2, and this method takes no argument to change it.
        int type = 2;
        paramMaps.put("type", type+"");

        String params = "option/list";
        String json = mNetRequService.requestData("POST", params, paramMaps, mNeedCach);
        LogUtil.d(TAG, "option_list()==str is " + json);
        if (StringUtil.checkStr(json)) {
            try {
                JSONObject jobj = new JSONObject(json);
                JSONObject data = jobj.optJSONObject("data");
                if (data != null) {
                    // Returns data.options, or null when either level is missing.
                    result = data.optJSONObject("options");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 产品上传
     * @return
     */
    public JSONObject product_add(int id, String content, int type, String amountMin, String amountMax, String termMin, String termMax,
                                  String rateMin, String rateMax, String repaymentTypes, int loanDays, String ageMin, String ageMax, String cities, int income,
                                  int socialSecurityAge, String companyTypes, String certificates, String houseAddresses, String houses, String cars, int carAge, int carValuation, int carType){
        JSONObject result = null;

        String params = "product/add";
        Map<String, String> paramMaps = new HashMap<String, String>();

        // id decides between create and update. If id is greater than 0, the path switches to
        // product/update and id is added; 0 or a negative id posts to product/add with no id. For
        // example, id 7 posts id "7" to product/update.
        if(id>0){
            paramMaps.put("id", String.valueOf(id));
            params = "product/update";
        }
        paramMaps.put("content", content);
        paramMaps.put("type", String.valueOf(type));
        // String.valueOf passes a non-null String argument through and turns null into the text
        // "null". content, repaymentTypes, companyTypes, certificates, houseAddresses, houses and
        // cars are instead put in exactly as given.
        paramMaps.put("amountMin", String.valueOf(amountMin));
        paramMaps.put("amountMax", String.valueOf(amountMax));
        paramMaps.put("termMin", String.valueOf(termMin));
        paramMaps.put("termMax", String.valueOf(termMax));
        paramMaps.put("rateMin", String.valueOf(rateMin));
        paramMaps.put("rateMax", String.valueOf(rateMax));
        paramMaps.put("repaymentTypes", repaymentTypes);
        paramMaps.put("loanDays", String.valueOf(loanDays));
        paramMaps.put("ageMin", String.valueOf(ageMin));
        paramMaps.put("ageMax", String.valueOf(ageMax));
        paramMaps.put("cities", String.valueOf(cities));
        paramMaps.put("income", String.valueOf(income));
        paramMaps.put("socialSecurityAge", String.valueOf(socialSecurityAge));
        paramMaps.put("companyTypes", companyTypes);
        paramMaps.put("certificates", certificates);
        paramMaps.put("houseAddresses", houseAddresses);
        paramMaps.put("houses", houses);
        paramMaps.put("cars", cars);
        paramMaps.put("carAge", String.valueOf(carAge));
        paramMaps.put("carValuation", String.valueOf(carValuation));
        paramMaps.put("carType", String.valueOf(carType));

        // mNeedCach is passed even on this write, so the cache flag for a product save is whatever
        // was last set.
        String str = mNetRequService.requestData("POST", params, paramMaps, mNeedCach);
        // An empty or failed response returns null early; otherwise the whole parsed response is
        // returned, with no status check here.
        if (!StringUtil.checkStr(str)) {
            return null;
        }

        try {
            result = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 更新状态
     * @param id
     * @param status
     * @return
     */
    public JSONObject product_updateStatus(int id, int status) {
        Map<String, String> paramMaps = new HashMap<String, String>();
        // Both ints are sent as decimal text, and the caller reads the outcome from the whole
        // parsed response.
        paramMaps.put("id", id+"");
        paramMaps.put("status", status+"");
        String params = "product/updateStatus";
        String str = mNetRequService.requestData("POST", params, paramMaps, mNeedCach);
        LogUtil.d(TAG, "option_list()==str is " + str);
        if (!StringUtil.checkStr(str)) {
            return null;
        }

        JSONObject result = null;
        try {
            result = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 抢单
     * @param loanId
     * @return
     */
    public JSONObject index2_invest(int loanId){
        Map<String, String> paramMaps = new HashMap<String, String>();
        // Only loanId is sent. Like the other single-action calls, this returns the full parsed
        // response or null.
        paramMaps.put("loanId", loanId + "");
        String params = "index2/invest";
        String str = mNetRequService.requestData("POST", params, paramMaps, mNeedCach);
        LogUtil.d(TAG, "option_list()==str is " + str);
        if (!StringUtil.checkStr(str)) {
            return null;
        }
        JSONObject result = null;
        try {
            result = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public JSONObject invest2_updateToFinish(int investId){
        Map<String, String> paramMaps = new HashMap<String, String>();
        // Sends only investId; the result is null when the response fails StringUtil.checkStr or
        // does not parse.
        paramMaps.put("investId", investId + "");
        String params = "invest2/updateToFinish";
        String str = mNetRequService.requestData("POST", params, paramMaps, mNeedCach);
        LogUtil.d(TAG, "option_list()==str is " + str);
        if (!StringUtil.checkStr(str)) {
            return null;
        }
        JSONObject result = null;
        try {
            result = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public JSONObject invest2_updateToGiveup(int investId){
        Map<String, String> paramMaps = new HashMap<String, String>();
        paramMaps.put("investId", investId + "");
        // Same request shape as invest2_updateToFinish, differing only in the
        // invest2/updateToGiveup path.
        String params = "invest2/updateToGiveup";
        String str = mNetRequService.requestData("POST", params, paramMaps, mNeedCach);
        LogUtil.d(TAG, "option_list()==str is " + str);
        if (!StringUtil.checkStr(str)) {
            return null;
        }
        JSONObject result = null;
        try {
            result = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

}
