/*
 * Builds request parameters for three business-card endpoints, sends each through the inherited
 * getJSON call and unwraps the response's "data" object. A null response or a missing "data"
 * object makes every method return null, so callers must check for null before use. Only
 * businessCardList takes paging and filter input, while the carousel list sends no parameters.
 */
package com.net.service;

import android.content.Context;

import com.utils.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AcquisitionToolsService extends BaseJSONService {



    private static final String TAG = "AuthJsonService";

    public AcquisitionToolsService(Context context) {
        super(context);
    }

    /**
     * @param pageNo 页码
     * @param classification 分类，大于0时才作为参数传递
     * @return 名片列表，请求失败时为 null
     */
    public ArrayList<JSONObject> businessCardList(int pageNo,int classification) {
        Map<String,String> data = new HashMap<>();
        data.put("pageNo", String.valueOf(pageNo));
        // A classification of 0 or less leaves the key out entirely, so (2, 0) sends only pageNo=2
        // while (2, 3) also sends classification=3.
        if (classification > 0) {
            data.put("classification", String.valueOf(classification));
        }

        String uri = "businessCard/getBusinessCardList";
        JSONObject json = getJSON(null, uri, data, true);

        if (json == null) {
            return null;
        }
        JSONObject objData = json.optJSONObject("data");
        if (objData == null) {
            return null;
        }
        // optJSONArray yields null when the key is absent or not an array, and that value is
        // handed straight to JSONUtil.arrayToList.
        JSONArray arrData = objData.optJSONArray("businessCardList");

        return JSONUtil.arrayToList(arrData);
    }

    public JSONArray carouselBusinessCardList() {
        String uri = "businessCard/getCarouselBusinessCardList";
        JSONObject json = getJSON(null, uri, null, true);

        if (json == null) {
            return null;
        }
        JSONObject objData = json.optJSONObject("data");
        if (objData == null) {
            return null;
        }
        // Reads the same "businessCardList" key as the paged list but returns the raw JSONArray
        // unconverted, which may be null.
        JSONArray arrData = objData.optJSONArray("businessCardList");

        return arrData;
    }


    public JSONObject getBusinessCard(int id) {
        Map<String,String> data = new HashMap<>();
        data.put("id", String.valueOf(id));

        String uri = "businessCard/getBusinessCardById";
        JSONObject json = getJSON(null, uri, data, true);

        if (json == null) {
            return null;
        }
        JSONObject objData = json.optJSONObject("data");
        if (objData == null) {
            return null;
        }

        // The whole "data" object is the result; no inner key is extracted.
        return objData;
    }
}
