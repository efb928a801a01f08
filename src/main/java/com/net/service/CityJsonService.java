/*
 * Looks up city options, searches cities by keyword and searches companies by city and name,
 * sending each request through getJSON and unwrapping the response's "data" object. Each method
 * returns null when the response or the expected nested value is missing.
 */
package com.net.service;

import android.content.Context;

import com.utils.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityJsonService extends BaseJSONService {

    private static final String TAG = "CityJsonService";

    public CityJsonService(Context context) {
        super(context);
    }

    public JSONObject option_city() {
        Map<String, String> data = new HashMap<String, String>();

        String uri = "option/city";
        JSONObject json = getJSON(null, uri, null, true);
        if (json != null) {
            // Returns the entire "data" object rather than a list inside it.
            return json.optJSONObject("data");
        }
        return null;
    }

    public ArrayList<JSONObject> user2_company_search(String city, String companyName) {
        Map<String, String> data = new HashMap<>();
        data.put("city", city);
        data.put("companyName", companyName);

        String uri = "user2/company/search";
        JSONObject json = getJSON(null, uri, data, true);

        JSONObject dataObj;
        // The assignment inside the condition runs only when json is non-null, so dataObj is set
        // before its own null test.
        if (json != null && (dataObj = json.optJSONObject("data")) != null) {
            return JSONUtil.arrayToList(dataObj.optJSONArray("companies"));
        }
        return null;
    }

    public JSONArray option_city_search(String content) {
        Map<String,String> data = new HashMap<String, String>();
        data.put("keyword",content);
        String uri = "option/city/search";

        JSONObject json = getJSON(null,uri,data,true);

        // Stays null unless the reply and its "data" object both exist and "cities" holds an
        // array.
        JSONArray cities = null;

        if(json != null){
            JSONObject dataObj = json.optJSONObject("data");
            if(dataObj!= null){
                cities = dataObj.optJSONArray("cities");
            }
        }
        return cities;
    }

}
