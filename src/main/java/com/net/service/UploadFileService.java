/*
 * Uploads a picture file through the inherited OkHttp client manager to the host's
 * "upload/pictures" path and parses the reply text as JSON. An empty reply and one that fails to
 * parse both give null.
 */
package com.net.service;

import android.content.Context;

import com.net.NetUrl;
import com.utils.LogUtil;
import com.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件上传
 */
public class UploadFileService extends BaseJSONService{
	private static final String TAG = "UploadFileService";
	
	public UploadFileService(Context context) {
		super(context);
	}
	
	/**
	 * 上传图片
	 * 
	 * @param filePath			上传图片的完整路径	
	 * @return					服务端返回的JSON，失败则返回null
	 */
	public JSONObject upload_pictures(String filePath){
		//数据请求
		String urlStr = NetUrl.getHost() + "upload/pictures";
		String result = mOkHttpClientManager.postFile(filePath, urlStr, null);
		LogUtil.d(TAG, "upload_pictures==filePath is " + filePath + ",json is " + result);
		JSONObject jsonObj = null ;
		// The reply is parsed only when it is non-empty. A JSONException is printed and leaves
		// jsonObj null.
		if(StringUtil.checkStr(result)){
			try {
				jsonObj = new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonObj;
	}
	
}
