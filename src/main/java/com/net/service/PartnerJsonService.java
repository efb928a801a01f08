/*
 * Wraps the partner endpoints under "invent/" on top of the inherited getJSON call. Each method
 * builds a form-parameter map, sends it in the same way, then either unwraps the reply's "data"
 * object or checks its numeric "code". A null reply from getJSON, a missing "data" object and a
 * missing field all end in the same failure value: null for lookups and false for actions. Callers
 * therefore cannot tell a network failure from an empty result.
 */
package com.net.service;

import android.content.Context;

import com.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 合伙人相关处理	
 */
public class PartnerJsonService extends BaseJSONService{
	private static final String TAG = "PartnerJsonService" ; 
	
	public PartnerJsonService(Context context) {
		super(context);
	}
	
	
	/**
	 * 经纪人--账单
	 * 
	 * @param pageNo		页码
	 * @return				账单列表，失败则返回null
	 */
	public JSONArray invent_bill(int pageNo){
		//Params
		Map<String,String> params = new HashMap<String,String>();
		params.put("pageNo", pageNo+"");
		// Page size is fixed at 60 for every page requested, so callers only choose the page
		// number.
		params.put("pageSize", 60+"");
		JSONObject jsonObj = getJSON(null, "invent/bill", params, true);
		JSONArray result = null ;
		JSONObject dataObj = null ;
		if(jsonObj != null){
			dataObj = jsonObj.optJSONObject("data");
			if(dataObj != null){
				// This is null when "bill" is absent or is not an array, because optJSONArray
				// returns null instead of throwing.
				result = dataObj.optJSONArray("bill");
			}
		}
		return result ;
	}
	
	
	/**
	 * 设置支付宝信息
	 * 
	 * @param alipayName		支付宝帐号银行开户人姓名
	 * @param alipayAccount		支付宝帐号
	 * @return					处理成功则返回true，失败则返回false
	 */
	public boolean setAlipayInfo(String alipayName, String alipayAccount){
		boolean result = false ;
		//Params
		Map<String,String> params = new HashMap<String,String>();
		params.put("alipayName", alipayName);
		params.put("alipayAccount", alipayAccount);
		//数据请求
		JSONObject jsonObj = getJSON(null, "invent/setAlipayInfo", params, true);
		if(jsonObj != null){
			int code = jsonObj.optInt("code");
			// Only a code of exactly 200 counts as success. A reply without "code" reads as 0
			// through optInt, so it fails.
			if(200 == code){
				result = true ;
			}
		}
		return result;
	}
	
	/**
	 * 获取用户信息
	 * 
	 * @return 用户信息，失败则返回null
	 */
	public JSONObject invent_userInfo(){
		JSONObject result = null ;
		//Params
		Map<String,String> params = null;
		//请求数据
		JSONObject jsonObj = getJSON(null, "invent/userInfo", params, true);	
		if(jsonObj != null){
			JSONObject dataObj = jsonObj.optJSONObject("data");
			if(dataObj != null){
				result = dataObj.optJSONObject("userInfo");
			}
		}
		return result;
	}
	/**
	 * 提现
	 * 
	 * @param amount		金额
	 * @param type			提现方式(为1时不传金额)
	 * @return				提现成功则返回true，失败则返回false
	 */
	public boolean invent_withdraw(int amount, int type){
		boolean result = false ;
		//Params
		Map<String,String> params = new HashMap<String,String>();
		params.put("type", type+"");
		// For type 1 the amount argument is ignored and not sent. Any other type sends it, so type
		// 1 with amount 500 posts only type=1.
		if(1 != type){
			params.put("amount", amount+"");
		}
		//数据请求
		JSONObject jsonObj = getJSON(null, "invent/withdraw", params, true);
		LogUtil.d(TAG,"invent_withdraw==jsonObj is " + jsonObj);
		if(jsonObj != null){
			int code = jsonObj.optInt("code");
			if(200 == code){
				result = true ;
			}
		}
		return result;
	}
	/**
	 * 已充值的数据
	 * 
	 * @param pageNo		页码
	 * @return
	 */
	public JSONArray invent_chargedUsers(int pageNo){
		JSONArray result = null ;
		//Params
		Map<String,String> params = new HashMap<String,String>();
		params.put("pageNo", pageNo+"");
		// Uses the same fixed page size of 60 as the bill list.
		params.put("pageSize", 60+"");
		JSONObject jsonObj = getJSON(null, "invent/chargedUsers", params, true);
		JSONObject dataObj = null ;
		if(jsonObj != null){
			dataObj = jsonObj.optJSONObject("data");
			if(dataObj != null){
				result = dataObj.optJSONArray("list");
			}
		}
		return result ;
	}
	
	/**
	 * 最近的提现
	 * 
	 * @return
	 */
	public JSONArray invent_recentWithdraw(){
		JSONArray result = null ;
		JSONObject jsonObj = getJSON(null, "invent/recentWithdraw", null, true);
		JSONObject dataObj = null ;
		if(jsonObj != null){
			dataObj = jsonObj.optJSONObject("data");
			if(dataObj != null){
				result = dataObj.optJSONArray("list");
			}
		}
		return result ;
	}
	
	/**
	 * 经纪人编号
	 * 
	 * @return
	 */
	public String inventCode(){
		String str = null ;
		JSONObject jsonObj = getJSON(null, "invent/inventCode", null, true);
		LogUtil.d("inventCode", "jsonObj is " + jsonObj);
		JSONObject dataObj = null ;
		if(jsonObj != null){
			dataObj = jsonObj.optJSONObject("data");
			if(dataObj != null){
				// optString gives an empty string rather than null when "inventCode" is missing. A
				// null result therefore means the request or the "data" object failed.
				str = dataObj.optString("inventCode");
			}
		}
		return str;
	}
	
	/**
	 * 判断用户是否正在提现
	 * 
	 * @return
	 */
	public boolean withdraw_status(){
		boolean result = false ;
		//数据请求
		JSONObject jsonObj = getJSON(null, "invent/withdraw/status", null, true);
		if(jsonObj != null){
			JSONObject dataObj = jsonObj.optJSONObject("data");
			if(dataObj != null){
				// optBoolean gives false for a missing flag, so a failed request reads the same as
				// "not withdrawing".
				result = dataObj.optBoolean("inWithdraw");
			}
		}
		return result;
	}
	
	
}
