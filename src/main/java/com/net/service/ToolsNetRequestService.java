/*
 * Sends form-encoded requests to the tools API over HttpURLConnection and keeps a per-user local
 * cache of successful replies. requestData either returns the cached text at once or, when the
 * device is connected, opens a connection through LCHttpUrlConnection and writes the parameters.
 * On HTTP 200 it decodes the body, stores it under the cache key and returns it. Each failure
 * shows a toast and returns null. generateKey builds the cache key from the path and parameters,
 * and the current user id is appended to it.
 */
package com.net.service;

import android.content.Context;

import com.app.AppConfig;
import com.db.service.LocalCachService;
import com.db.service.UserDataService;
import com.net.LCHttpUrlConnection;
import com.sysarex.dgj_orders.R;
import com.utils.LogUtil;
import com.utils.NetworkUtil;
import com.utils.StringUtil;
import com.utils.ToastUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 工具类的网络请求
 */
public class ToolsNetRequestService {

	private static final String TAG = "NetRequestService" ;  
	
	/**
	 * Context
	 */
	private Context mContext ;
	
	public ToolsNetRequestService(Context context) {
		mContext = context ;
	}

	/**
	 * 请求数据
	 * 
	 * @param type			请求方式
	 * @param urlStr		接口路径
	 * @param params		请求参数
	 * @param needCach		为true时只读取缓存数据
	 * @return				返回的数据，失败则返回null
	 */
	public String requestData(String type, String urlStr, Map<String,String> params, boolean needCach){
		//缓存数据的KEY
		String result = null;
		UserDataService userService = new UserDataService(mContext);
		String userId = userService.getUserId();
		// The key is taken before "version" is added below, so the app version never becomes part
		// of it. For example, path "shixin/search" with one parameter gives that path, then the
		// map's toString, then the user id.
		String key = generateKey(urlStr, params) + userId;
		LocalCachService cachService = new LocalCachService(mContext);
		//在网络请求的时候查看缓存数据
		if(needCach){
			// With needCach true no network call is made at all. A cache miss returns whatever
			// getCachData gives for that key.
			return cachService.getCachData(key);
		}
		//有网情况才请求
		LogUtil.d(TAG, "requestData()==mContext is " + mContext);
		// The connectivity check comes after the cache branch, so cached reads still work offline.
		if(!NetworkUtil.isConnected(mContext)){
			ToastUtil.showToast(mContext, R.string.network_exception,null,true);
			return null;
		}
		LogUtil.d(TAG,"构造请求==");
		HttpURLConnection http = null;
		try {
			http = LCHttpUrlConnection.getHttpConnection("https://api.sample.example/ios/", urlStr);
			if(http == null){
				return null;
			}
			http.setRequestMethod(type);

			if(params != null){
				StringBuilder stringBuilder = new StringBuilder();
				http.setDoOutput(true);
				http.setDoInput(true);
				http.setUseCaches(false);

				// This writes into the caller's map, so the entry stays there after the call
				// returns.
				params.put("version", AppConfig.APP_VERSION);
				
				LogUtil.d(TAG,"post请求参数=="+params.toString());

				// Builds key=value pairs joined by "&", and a null or empty value is sent as a
				// bare "key=". Because "version" was just added, the map is never empty and a
				// trailing "&" always exists for the deletion below. For example, {city=A} becomes
				// "city=A&version=V".
				Iterator iterator = params.keySet().iterator();
				String key2 = "";
				String value2 = "";
				while(iterator.hasNext()){
					key2 = (String) iterator.next();
					stringBuilder.append(key2);
					stringBuilder.append("=");
					value2 = params.get(key2);
					if(StringUtil.checkStr(value2)){
						stringBuilder.append(URLEncoder.encode(value2, "UTF-8"));
					}else{
						stringBuilder.append("");
					}
					stringBuilder.append("&");
				}
				stringBuilder.deleteCharAt(stringBuilder.length() - 1);
				LogUtil.d(TAG,"发送post请求==参数 is "+stringBuilder.toString());
						
				//post数据转字节流
				byte[] data = stringBuilder.toString().getBytes();
				http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream outStream = new DataOutputStream(http.getOutputStream());
				outStream.write(data);
				outStream.flush();
				outStream.close();
			}
			
			http.connect();
			LogUtil.d(TAG,"发送请求==");
			
			int statusCode = http.getResponseCode() ;
			LogUtil.d(TAG,"code is =="+statusCode);
			if(statusCode == HttpURLConnection.HTTP_OK){
				getCookies(http);
				result = LCHttpUrlConnection.decodeConnectionToString(http);
				//当获取的数据和网络请求的Key都不为空的时候则缓存数据到本地
				if(StringUtil.checkStr(key) && StringUtil.checkStr(result)){
					cachService.cachData(key, result);
				}
				LogUtil.d(TAG,"code is =="+statusCode+",result is "+result);
			}else{
				ToastUtil.showToast(mContext, R.string.server_exception, null, true);
				return null ;
			}
			
		} catch(MalformedURLException e){
			// These three handlers fall through to the final return of result, which is still null
			// unless decoding had already filled it. Only the generic handler returns null
			// explicitly.
			LogUtil.d(TAG,"MalformedURLException==" + e.getMessage());
			ToastUtil.showToast(mContext, R.string.reques_error_url, null, true);
		} catch(SocketTimeoutException e){
			LogUtil.d(TAG,"SocketTimeoutException==" + e.getMessage());
			ToastUtil.showToast(mContext, R.string.connect_time_out, null, true);
		} catch (IOException e) {
			LogUtil.d(TAG,"IOException==" + e.getMessage());
			ToastUtil.showToast(mContext, R.string.network_exception, null, true);
		} catch(Exception e){
			LogUtil.d(TAG,"Exception==" + e.getMessage());
			ToastUtil.showToast(mContext, R.string.server_or_net_error, null, true);
			return null ;
		} finally {
			if(http != null){
				// The connection is closed on every path, including the early returns inside the
				// try.
				http.disconnect();
			}
		}
		return result ;
	}
	
	/*
	 * 获取Cookies
	 */
	private void getCookies(HttpURLConnection conn){
		Map<String,List<String>> map = conn.getHeaderFields();
		if(map == null){
			return ;
		}
		StringBuilder strBuilder = new StringBuilder();
		Set<Map.Entry<String, List<String>>> entrySet = map.entrySet() ;
		Iterator<Map.Entry<String, List<String>>> iterator = entrySet.iterator();
		while(iterator.hasNext()){
			Map.Entry<String, List<String>> entry = iterator.next();
			String key = entry.getKey();
			List<String> value = entry.getValue();
			StringBuilder strBuilder2 = new StringBuilder();
			if(value != null){
				for(int i=0; i<value.size(); i++){
					strBuilder2.append(value.get(i));
				}
			}
			strBuilder.append(key + "=" + strBuilder2.toString());
		}
	}

	/**
	 * 生成数据缓存的key值
	 * 
	 * @param urlStr		接口路径
	 * @param params		请求参数
	 * @return				缓存的key值
	 */
	private String generateKey(String urlStr, Map<?,?> params){
		// Without parameters the key is just the path, so all parameterless calls to one path
		// share one cache entry per user.
		if(params == null){
			return urlStr ;
		}
		String key = urlStr + params.toString();
		return key;
	}
	
	
	
	
}
