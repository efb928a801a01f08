package com.net.service;

import android.content.Context;

import com.app.MyApplication;
import com.net.OkHttpClientManager;
import com.utils.StringUtil;
import com.utils.ToastUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主接口数据处理的基类
 */
public class BaseJSONService {

	protected Context mContext;
	protected OkHttpClientManager mOkHttpClientManager;
	/**
	 * 为true时只读取本地缓存，不联网
	 */
	protected boolean mNeedCach = false;

	public BaseJSONService(Context context) {
		mContext = context;
		mOkHttpClientManager = ((MyApplication) context.getApplicationContext()).mOkHttpClientManager;
	}

	/**
	 * 是否只读取缓存
	 * @param needCach
	 */
	public void setNeedCach(boolean needCach) {
		mNeedCach = needCach;
	}

	/**
	 * 请求数据并解析成JSON
	 * 
	 * @param host		接口基础地址，为null时用NetUrl.getHost()
	 * @param act		接口路径
	 * @param params	请求参数
	 * @param isPost	true为POST
	 * @return			返回的JSON，失败则返回null
	 */
	protected JSONObject getJSON(String host, String act, Map<String, String> params, boolean isPost) {
		String result = mOkHttpClientManager.requestData(host, act, params, isPost, mNeedCach);
		if (!StringUtil.checkStr(result)) {
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(result);
			// A refused call (code other than 200) shows the server's message; a cached answer shows nothing.
			if (!mNeedCach && 200 != jsonObject.optInt("code")) {
				JSONObject data = jsonObject.optJSONObject("data");
				if (data != null && StringUtil.checkStr(data.optString("message"))) {
					ToastUtil.showToast(mContext, 0, data.optString("message"), true);
				}
			}
			return jsonObject;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
