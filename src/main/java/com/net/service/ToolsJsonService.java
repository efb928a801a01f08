package com.net.service;

import android.content.Context;

import com.utils.LogUtil;
import com.utils.StringUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类数据处理
 */
public class ToolsJsonService extends BaseJSONService{
	private static final String TAG = "ToolsJsonService" ;
	
	/**
	 * Public and also set through setNeedCach; when true, requests made here read only the local
	 * cache and never reach the network.
	 */
	public boolean mNeedCach = false;
	private ToolsNetRequestService mToolsNetRequestService;
	
	public ToolsJsonService(Context context) {
		super(context);
		// Uses mContext, so it must come after super(context).
		mToolsNetRequestService = new ToolsNetRequestService(mContext);
	}
	
	/**
	 * 是否需要缓存
	 * @param needCach
	 */
	@Override
	public void setNeedCach(boolean needCach) {
		this.mNeedCach = needCach;
	}
	
	/**
	 * 房价
	 * @param city string 城市名称 Y
	 * @param village string 小区名称 Y
	 * @param orientation string 户型朝向 Y
	 * @param build_area string 建筑面积 Y
	 * @param floor string 楼层 l
	 * @return jsonObj
	 */
	public JSONObject option_city(String city,String village,String orientation, String build_area,String floor){
	    JSONObject jsonObj = null;    
	    //Params
	    HashMap<String, String> params = new HashMap<>();
	    params.put("city", city);
	    params.put("village", village);
	    params.put("orientation", orientation);
	    params.put("build_area", build_area);
	    params.put("floor", floor);
	    //数据请求
	    String result = mToolsNetRequestService.requestData("POST", "fang/sofang", params, mNeedCach);
	    // A rejected reply leaves jsonObj null; malformed JSON is printed and also yields null.
	    if(StringUtil.checkStr(result)){
    		try {
    			jsonObj = new JSONObject(result);
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
	    }
	    return jsonObj;
	}
	
	/**
	 * 失信查询
	 * 
	 * @param execName 姓名
	 * @param cardNum 身份证号
	 * @return
	 */
	public JSONObject shixin_search(String execName,String cardNum){
		JSONObject jsonObj = null;
		//Params
		HashMap<String, String> params = new HashMap<>();
		// The server keys are snake_case, unlike the Java parameter names.
		params.put("exec_name", execName);
		params.put("card_num", cardNum);
		//数据请求
		String str = mToolsNetRequestService.requestData("POST", "shixin/search", params, mNeedCach);
		LogUtil.d(TAG,"shixin_search==str is " + str);
		
			// Check and parse both sit inside the try, so malformed JSON returns null instead of
			// throwing.
			try {
				if(StringUtil.checkStr(str)){
	    			jsonObj = new JSONObject(str);
	    		}
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.d(TAG,"shixin_search==异常 " + e.getMessage());
				LogUtil.d(TAG,"shixin_search==异常2222222222 ");
			}
	    return jsonObj;
		
	}
	
	

}
