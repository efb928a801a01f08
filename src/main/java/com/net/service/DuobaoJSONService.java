/*
 * Calls the yyg endpoints to fetch the item list, the yyg/my list and an item's participators, and
 * asks pay/yyg for payment parameters for an item id and count, all through getJSON. Each method
 * returns null when the response or its "data" object is missing. pay_yyg returns a string from
 * the reply's "data" object instead of JSON.
 */
package com.net.service;

import android.content.Context;

import com.utils.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DuobaoJSONService extends BaseJSONService {

    public DuobaoJSONService(Context context) {
        super(context);
    }

    public ArrayList<JSONObject> yyg_items() {
        String uri = "yyg/items";

        JSONObject json = getJSON(null, uri, null, true);

        if (json != null) {
            JSONObject dataObj = json.optJSONObject("data");
            if (dataObj != null) {
                JSONArray arr = dataObj.optJSONArray("itemList");
                return JSONUtil.arrayToList(arr);
            }
        }
        return null;
    }

    public ArrayList<JSONObject> yyg_my() {
        String uri = "yyg/my";

        JSONObject json = getJSON(null, uri, null, true);

        if (json != null) {
            JSONObject dataObj = json.optJSONObject("data");
            if (dataObj != null) {
                // This list sits under a second "data" key nested inside the outer "data" object,
                // unlike yyg_items which reads "itemList".
                JSONArray arr = dataObj.optJSONArray("data");
                return JSONUtil.arrayToList(arr);
            }
        }
        return null;
    }

    public JSONObject yyg_participators(int itemId) {
        Map<String, String> params = new HashMap<>();
        params.put("itemId", String.valueOf(itemId));

        String uri = "yyg/participators";

        JSONObject json = getJSON(null, uri, params, true);
        if (json != null) {
            JSONObject data = json.optJSONObject("data");
            // The whole "data" object is returned, and it is null if absent.
            return data;
        }

        return null;
    }

    public String pay_yyg(int itemId, int count) {

        Map<String, String> params = new HashMap<>();
        params.put("itemId", String.valueOf(itemId));
        params.put("count", String.valueOf(count));

        String uri = "pay/yyg";

        JSONObject json = getJSON(null, uri, params, true);
        if (json != null) {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                // optString gives an empty string, not null, when "alipayParameters" is missing,
                // so a null result here means only that the reply or its "data" object was absent.
                String str = data.optString("alipayParameters");
                return str;
            }
        }
        return null;
    }
}
