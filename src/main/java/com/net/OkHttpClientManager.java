/*
 * Sends the app's API requests through one OkHttpClient and returns the body text, or null after a
 * toast when there is no network, the status is not 200 or I/O fails. requestData and postFile
 * both pass the caller's parameters through commonParams, which adds the token and version. Both
 * then finish in execute, which runs the call on the calling thread. requestData also stores
 * qualifying responses in LocalCachService, and in cache-only mode it answers from that store
 * without touching the network.
 */
package com.net;

import android.content.Context;

import com.app.AppConfig;
import com.db.service.LocalCachService;
import com.db.service.UserDataService;
import com.sysarex.dgj_orders.R;
import com.utils.LogUtil;
import com.utils.NetworkUtil;
import com.utils.StringUtil;
import com.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 主接口的网络请求(OkHttp)
 */
public class OkHttpClientManager {

	private static final String TAG = "OkHttpClientManager";

	private Context mContext;
	private OkHttpClient mOkHttpClient;

	public OkHttpClientManager(Context context) {
		mContext = context;
		// One timeout value, in milliseconds, bounds connecting, reading and writing.
		mOkHttpClient = new OkHttpClient.Builder()
				.connectTimeout(AppConfig.CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
				.readTimeout(AppConfig.CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
				.writeTimeout(AppConfig.CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
				.build();
	}

	/**
	 * 请求数据
	 * 
	 * @param host		接口基础地址，为null时用NetUrl.getHost()
	 * @param act		接口路径
	 * @param params	请求参数
	 * @param isPost	true为POST表单，false为GET
	 * @param needCach	为true时只读取缓存数据
	 * @return			返回的数据，失败则返回null
	 */
	public String requestData(String host, String act, Map<String, String> params, boolean isPost,
			boolean needCach) {
		// The cache key depends on the params map's toString order, so equal parameters in a map
		// that iterates differently miss the cache; for example act "list", params {page=1} and
		// user id 7 give "list{page=1}7".
		UserDataService userService = new UserDataService(mContext);
		// Same key as the tools requests: path + params + user ID.
		String key = act + (params == null ? "" : params.toString()) + userService.getUserId();
		LocalCachService cachService = new LocalCachService(mContext);
		// In cache-only mode the network check and the request are skipped entirely; a key never
		// cached returns null.
		if (needCach) {
			return cachService.getCachData(key);
		}
		if (!NetworkUtil.isConnected(mContext)) {
			ToastUtil.showToast(mContext, R.string.network_exception, null, true);
			return null;
		}
		// A null host means the main API base, already passed through NetUrl.resolve; a given host
		// is used exactly as passed.
		String url = (host == null ? NetUrl.getHost() : host) + act;
		Map<String, String> all = commonParams(params);
		LogUtil.d(TAG, "requestData==url is " + url + ",params is " + all);

		Request.Builder builder = new Request.Builder();
		if (isPost) {
			// POST sends the merged parameters as a URL-encoded form body.
			FormBody.Builder form = new FormBody.Builder();
			for (Map.Entry<String, String> entry : all.entrySet()) {
				form.add(entry.getKey(), entry.getValue());
			}
			builder.url(url).post(form.build());
		} else {
			// GET appends each merged parameter to the query string and lets HttpUrl encode it.
			HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
			for (Map.Entry<String, String> entry : all.entrySet()) {
				urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
			}
			builder.url(urlBuilder.build());
		}
		String result = execute(builder.build());
		// Only a body that passes StringUtil.checkStr overwrites the cache entry for this key, and
		// it is written whatever the server's own code field says.
		if (StringUtil.checkStr(result)) {
			cachService.cachData(key, result);
		}
		return result;
	}

	/**
	 * 上传文件
	 * 
	 * @param filePath	本地文件的完整路径
	 * @param url		上传地址
	 * @param params	其他参数，可为null
	 * @return			返回的数据，失败则返回null
	 */
	public String postFile(String filePath, String url, Map<String, String> params) {
		if (!NetworkUtil.isConnected(mContext)) {
			ToastUtil.showToast(mContext, R.string.network_exception, null, true);
			return null;
		}
		File file = new File(filePath);
		// The multipart form carries the common parameters as text parts, then the file as a part
		// named "pictures" with a generic binary type.
		MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
		for (Map.Entry<String, String> entry : commonParams(params).entrySet()) {
			body.addFormDataPart(entry.getKey(), entry.getValue());
		}
		body.addFormDataPart("pictures", file.getName(),
				RequestBody.create(MediaType.parse("application/octet-stream"), file));
		LogUtil.d(TAG, "postFile==url is " + url + ",filePath is " + filePath);
		// The url is used as given, without NetUrl.resolve, and the response is not cached.
		return execute(new Request.Builder().url(url).post(body.build()).build());
	}

	/**
	 * 每个请求都带上版本号和token(登录后为用户token，否则为设备token)；null值按空串发送
	 */
	private Map<String, String> commonParams(Map<String, String> params) {
		// Builds a new map so the caller's map is left unchanged; null values become "" so that no
		// part is sent without a value.
		Map<String, String> all = new HashMap<String, String>();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				all.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			}
		}
		UserDataService userService = new UserDataService(mContext);
		String token = userService.getUserToken();
		// The user token is used when it passes StringUtil.checkStr; otherwise the device token
		// saved in UserDataService is sent instead.
		if (!StringUtil.checkStr(token)) {
			token = userService.getDevicetoken();
		}
		// token and version are put last, so they replace any caller parameter with the same name.
		all.put("token", token == null ? "" : token);
		all.put("version", AppConfig.APP_VERSION == null ? "" : AppConfig.APP_VERSION);
		return all;
	}

	/**
	 * 执行请求，只读取HTTP 200的数据
	 */
	private String execute(Request request) {
		Response response = null;
		try {
			response = mOkHttpClient.newCall(request).execute();
			// Only 200 is accepted; other success codes such as 204 also end in the server-error
			// toast and null.
			if (response.code() != 200) {
				ToastUtil.showToast(mContext, R.string.server_exception, null, true);
				return null;
			}
			// body().string() reads the whole body into memory as text and can be called only
			// once.
			String result = response.body().string();
			LogUtil.d(TAG, "execute==result is " + result);
			return result;
		} catch (SocketTimeoutException e) {
			LogUtil.d(TAG, "SocketTimeoutException==" + e.getMessage());
			ToastUtil.showToast(mContext, R.string.connect_time_out, null, true);
		} catch (IOException e) {
			LogUtil.d(TAG, "IOException==" + e.getMessage());
			ToastUtil.showToast(mContext, R.string.network_exception, null, true);
		} finally {
			if (response != null) {
				// Closing in finally also releases the connection on the non-200 path and the
				// exception paths.
				response.close();
			}
		}
		return null;
	}
}
