package com.net.service;

import android.content.Context;

import com.utils.JSONUtil;
import com.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 刷单
 */
public class ShuaidanJsonService extends BaseJSONService {
	
	public ShuaidanJsonService(Context context) {
		super(context);
	}
	/**
	 * 刷单数据
	 * 
	 * @param city			城市
	 * @param pageNo		页码
	 * @return
	 */
	public ArrayList<JSONObject> sd(String city, int pageNo){
		//Params
		Map<String,String> params = new HashMap<String,String>();
		params.put("city", city);
		params.put("pageNo", pageNo+"");
		// Page size here is 20, unlike the 60 used by the partner lists.
		params.put("pageSize", 20+"");
		ArrayList<JSONObject> result = null ;
		//数据请求
		JSONObject jsonObj = getJSON(null, "sd", params, true);
		// No response returns null at once; a missing "data" at either level also ends in null.
		if(jsonObj == null){
			return null ;
		}
		JSONObject dataObj = jsonObj.optJSONObject("data");
		if(dataObj != null){
			// The list sits two levels deep, at data.data.list; dataObj is reused for the inner
			// object.
			dataObj = dataObj.optJSONObject("data");
			if(dataObj != null){
				// When "list" is absent, optJSONArray hands null to arrayToList.
				result = JSONUtil.arrayToList(dataObj.optJSONArray("list"));
			}
		}
		return result ;
	}
	
	/**
	 * 已联系/已成交的刷单
	 * 
	 * @param pageNo		页码
	 * @return
	 */
	public ArrayList<JSONObject> sd_contactIndex(int pageNo){
		//Params
		Map<String,String> params = new HashMap<String,String>();
		params.put("pageNo", pageNo+"");
		params.put("pageSize", 20+"");
		ArrayList<JSONObject> result = null ;
		//数据请求
		JSONObject jsonObj = getJSON(null, "sd/contactIndex", params, true);
		if(jsonObj == null){
			return null ;
		}
		JSONObject dataObj = jsonObj.optJSONObject("data");
		if(dataObj != null){
			dataObj = dataObj.optJSONObject("data");
			if(dataObj != null){
				// Same data.data.list nesting as sd.
				result = JSONUtil.arrayToList(dataObj.optJSONArray("list"));
			}
		}
		return result ;
	}
	
	/**
	 * 刷单详情
	 * 
	 * @param loanSaleId			刷单ID
	 * @return
	 */
	public JSONObject sd_detail(int loanSaleId){
		//Params
		Map<String,String> params = new HashMap<String,String>();
		params.put("loanSaleId", loanSaleId+"");
		
		//数据请求
		JSONObject jsonObj = getJSON(null, "sd/detail", params, true);
		if(jsonObj == null){
			return null ;
		}
		return jsonObj.optJSONObject("data");
	}
	
	/**
	 * 修改刷单状态
	 * 
	 * @param loanSaleId		刷单ID
	 * @param status			状态 
	 * @return					服务端返回的JSON，失败则返回null
	 */
	public JSONObject sd_updateStatus(int loanSaleId, int status){
		//Params
		Map<String,String> params = new HashMap<String,String>();
		// The raw response is returned unchecked; callers must read "code" themselves.
		params.put("loanSaleId", loanSaleId+"");
		params.put("status", status+"");
		
		//数据请求
		return  getJSON(null, "sd/updateStatus", params, true);
	}
	
	/**
	 * 修改联系状态
	 * 
	 * @param loanSaleId			刷单ID
	 * @param type					联系状态
	 * @return						修改成功则返回true，失败则返回false
	 */
	public boolean sd_contact(int loanSaleId, int type){
		//Params
		Map<String,String> params = new HashMap<String,String>();
		params.put("loanSaleId", loanSaleId+"");
		params.put("type", type+"");
		//数据请求
		JSONObject jsonObj = getJSON(null, "sd/contact", params, true);
		if(jsonObj != null){
			// Only code 200 counts as success; an absent code reads as 0.
			int code = jsonObj.optInt("code");
			if(200 == code){
				return true ;
			}
		}
		return false ;
	}
	
	/**
	 * 后台代码-查看用户详情
	 * 
	 * @param managerId				经纪人ID
	 * @param loanSaleId			刷单ID
	 * @return
	 */
	public JSONObject sd_userDetail(int managerId, int loanSaleId){
		//Params
		Map<String,String> params = new HashMap<String,String>();
		params.put("managerId", managerId+"");
		params.put("loanSaleId", loanSaleId+"");
		//数据请求
		JSONObject jsonObj = getJSON(null, "sd/userDetail", params, true);
		if(jsonObj != null){
			return jsonObj.optJSONObject("data");
		}
		return null ;
	}
	
	/**
	 * 后台代码-查询
	 *
	 * @param status					状态
	 * @param managerId					经纪人ID，大于0时才传
	 * @param pageNo					第几页
	 * @return
	 */
	public ArrayList<JSONObject> sd_adminIndex(int status, int managerId, int pageNo){
		//Params
		Map<String,String> params = new HashMap<String,String>();
		params.put("status", status+"");
		// A managerId of 0 or below leaves the parameter out, so the request carries no manager
		// filter.
		if(0 < managerId){
			params.put("managerId", managerId+"");
		}
		// No pageSize is sent here, unlike sd and sd_contactIndex.
		params.put("pageNo", pageNo+"");
		
		ArrayList<JSONObject> result = null ;
		//数据请求
		JSONObject jsonObj = getJSON(null, "sd/adminIndex", params, true);
		if(jsonObj == null){
			return null ;
		}
		JSONObject dataObj = jsonObj.optJSONObject("data");
		if(dataObj != null){
			dataObj = dataObj.optJSONObject("data");
			if(dataObj != null){
				result = JSONUtil.arrayToList(dataObj.optJSONArray("list"));
			}
		}
		return result ;
	}
	
	/**
	 * 设置用户刷单配置
	 * 
	 * @param isShowMobile					是否暴露用户联系方式
	 * @param loanAsk						刷单条件
	 * @return								设置成功则返回true，失败则返回false
	 */
	public boolean sd_setUserSaleCfg(int isShowMobile, String loanAsk){
		//Params
		Map<String,String> params = new HashMap<String,String>();
		// The flag goes out as its decimal text, so 1 becomes "1".
		params.put("isShowMobile", isShowMobile+"");
		params.put("loanAsk", loanAsk);
		//数据请求
		JSONObject jsonObj = getJSON(null, "sd/setUserSaleCfg", params, true);
		if(jsonObj != null){
			int code = jsonObj.optInt("code");
			if(200 == code){
				return true ;
			}
		}
		return false ;
	}
	
	
	/**
	 * 新增刷单
	 * 
	 * @param id							刷单ID，大于0时才传
	 * @param status						状态
	 * @param amount						借款金额
	 * @param term							借款期限
	 * @param loanUserApplicationTimeS		申请借款时间
	 * @param loanUserName					申请方姓名
	 * @param loanUserCompanyName			公司名称
	 * @param loanUserAge					年龄 
	 * @param loanUserSex					性别
	 * @param city							城市
	 * @param householdCity					户籍城市
	 * @param loanUserIdentityCardId		身份证，为空时不传
	 * @param introduction					个人简介，为空时不传
	 * @param extendInformation				其他资料
	 * @return
	 */
	public JSONObject sd_add(int id, int status, int amount, int term,
			String loanUserApplicationTimeS, String loanUserName, String loanUserCompanyName,
			int loanUserAge, int loanUserSex, String city, String householdCity,
			String loanUserIdentityCardId, String introduction, String extendInformation){
		//Params
		Map<String,String> params = new HashMap<String,String>();
		// The ID is sent only when positive; 0 or below leaves "id" out of the request.
		if(0 < id){
			params.put("id", id+"");
		}
		params.put("status", status+"");
		params.put("amount", amount+"");
		params.put("term", term+"");
		params.put("loanUserApplicationTimeS", loanUserApplicationTimeS);
		params.put("loanUserName", loanUserName);
		params.put("loanUserCompanyName", loanUserCompanyName);
		params.put("loanUserAge", loanUserAge+"");
		params.put("loanUserSex", loanUserSex+"");
		params.put("city", city);
		params.put("householdCity", householdCity);
		// Identity card and introduction are sent only when checkStr accepts them; the other
		// strings go in even when null or empty.
		if(StringUtil.checkStr(loanUserIdentityCardId)){
			params.put("loanUserIdentityCardId", loanUserIdentityCardId);
		}
		if(StringUtil.checkStr(introduction)){
			params.put("introduction", introduction);
		}
		params.put("extendInformation", extendInformation);
		//数据请求
		return  getJSON(null, "sd/add", params, true);
	}
	
	
	
}
