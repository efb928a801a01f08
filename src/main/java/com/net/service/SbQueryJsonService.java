/*
 * Wraps the social-security query endpoints: login and verification-code calls for a city, the
 * list of supported cities, and a search that posts the city, a code and three lookup fields. Each
 * method passes its map to getJSON and unwraps the reply's "data" object. It returns null when the
 * reply or the expected field is absent.
 */
package com.net.service;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 社保查询
 */
public class SbQueryJsonService extends BaseJSONService {

	public SbQueryJsonService(Context context) {
		super(context);
	}
	/**
	 * 登录
	 * 
	 * @param city			城市
	 * @return
	 */
	public JSONObject socialSecurity_login(String city){
		//Params
		Map<String,String> params = new HashMap<String,String>();
		params.put("city", city);
		//数据请求
		JSONObject jsonObj = getJSON(null, "socialSecurity/login", params, true);
		if(jsonObj == null){
			return null ;
		}
		return jsonObj.optJSONObject("data");
	}
	
	/**
	 * 获取开通社保的城市
	 * 
	 * @return
	 */
	public JSONArray socialSecurity_completeCity(){
		JSONArray result = null ;
		//数据请求
		JSONObject jsonObj = getJSON(null, "socialSecurity/completeCity", null, true);
		JSONObject dataObj = null ;
		if(jsonObj != null){
			dataObj = jsonObj.optJSONObject("data");
			if(dataObj != null){
				// The city list sits one level deeper, in an array also named "data" inside the
				// outer "data" object.
				result = dataObj.optJSONArray("data");
			}
		}
		return result ;
	}
	
	/**
	 * 获取验证码
	 * 
	 * @param city			城市
	 * @return
	 */
	public JSONObject socialSecurity_verCode(String city){
		//Params
		Map<String,String> params = new HashMap<String,String>();
		params.put("city", city);
		//数据请求
		JSONObject jsonObj = getJSON(null, "socialSecurity/verCode", params, true);
		if(jsonObj == null){
			return null ;
		}
		return jsonObj.optJSONObject("data");
	}
	
	/**
	 * 查询
	 * 
	 * @param city			城市
	 * @param verCode		验证码
	 * @param first			第一个参数
	 * @param second		第二个参数
	 * @param third			第三个参数
	 * @param sendBack		返回标识
	 * @return
	 */
	public JSONArray socialSecurity_search(String city, String verCode, String first,
			String second, String third, String sendBack){
		//Params
		Map<String,String> params = new HashMap<String,String>();
		params.put("city", city);
		params.put("verCode", verCode);
		params.put("first", first);
		params.put("second", second);
		params.put("third", third);
		// Every argument goes into the map as given, including null values; none are skipped here.
		params.put("sendBack", sendBack);
		JSONArray result = null ;
		//数据请求
		JSONObject jsonObj = getJSON(null, "socialSecurity/search", params, true);
		JSONObject dataObj = null ;
		if(jsonObj != null){
			dataObj = jsonObj.optJSONObject("data");
			if(dataObj != null){
				// The records are read from the "socialSecurity" array; any other shape of "data"
				// gives null.
				result = dataObj.optJSONArray("socialSecurity");
			}
		}
		return result ;
	}
	
	
}
