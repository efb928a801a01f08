/*
 * Sends a form-encoded HTTP request to a fixed tools base address, or answers from a per-user
 * local cache instead. requestData either reads the cache under a key built from the path and
 * parameters, or it checks connectivity, opens a connection through LCHttpUrlConnection and writes
 * the parameters as the body. On HTTP 200 it decodes the reply and stores it under that same key.
 * Every failure on the network path shows a toast through ToastUtil and yields null.
 */
package com.sysarex.dgj_orders.net.service;

import android.content.Context;

import com.sysarex.dgj_orders.R;
import com.sysarex.dgj_orders.db.UserData;
import com.sysarex.dgj_orders.db.service.LocalCachService;
import com.sysarex.dgj_orders.net.LCHttpUrlConnection;
import com.sysarex.dgj_orders.utils.LogUtil;
import com.sysarex.dgj_orders.utils.NetworkUtil;
import com.sysarex.dgj_orders.utils.StringUtil;
import com.sysarex.dgj_orders.utils.ToastUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 工具业务后台器网络请求类
 */
public class ToolsNetRequestService {
    private static final String TAG = "NetRequestService";
    /**
     * Set once in the constructor and used for the cache store, the connectivity check and every
     * toast.
     */
    private Context mContext;

    public ToolsNetRequestService(Context con) {
        mContext = con;
    }

    /**
     * @param method       请求方式，比如GET,POST
     * @param param        请求路径
     * @param param_params 请求参数
     * @param needShowCach true时只取本地缓存，不联网
     * @return 服务器返回的数据，失败时为null
     */
    @SuppressWarnings("resource")
    public String requestData(String method, String param, Map<String, String> param_params,
                              boolean needShowCach) {
        /**
         * 本地缓存数据
         */
        String result = null;
        /**
         * 存到本地数据库的关键字
         */
        String cachContentKey = generateKey(param, param_params);
        // The cache is opened for the current UserData.userId, so replies are stored and looked up
        // per user. It is created even on the network path because a successful reply is written
        // back to it.
        LocalCachService localcach = new LocalCachService(mContext, UserData.userId);
        // Cache mode makes no connectivity check and sends no request. It returns whatever the
        // cache holds for the key and shows no toast.
        if (needShowCach) {// 首先取缓存的数据,不需要触发联网请求
            result = localcach.getCachData(cachContentKey);
        } else {
            LogUtil.d(TAG, "requestData()==mContext is " + mContext);
            if (!NetworkUtil.isConnected(mContext)) {// 没有网络连接
                ToastUtil.showToast(mContext, R.string.POOR_NETWORK_STATUS, null, true);
                return null;
            }
            LogUtil.d(TAG, "构造请求==");
            /**
             * 请求的基础地址
             */
            String destUrl = "http://test.tools-host.example/ios/";
            /**
             * 本地构建的连接对象
             */
            HttpURLConnection httpConn = null;
            try {
                httpConn = LCHttpUrlConnection.getHttpConnection(destUrl, param);
                if (httpConn == null) {// 连接创建失败
                    return result;
                }
                httpConn.setRequestMethod(method);
                // Any non-null map produces a body, even an empty one, which then carries only the
                // version pair. A null map sends no body at all.
                if (param_params != null) {//说明有参数
                    StringBuilder data = new StringBuilder();
                    httpConn.setDoOutput(true);
                    httpConn.setDoInput(true);
                    httpConn.setUseCaches(false);//post请求不允许缓存
                    // 请求参数
                    StringUtil.checkStr(UserData.userId);
                    // This writes into the caller's own map. The cache key was built before this
                    // line, so version is not part of it.
                    param_params.put("version", "2.0.0");
                    LogUtil.d(TAG, "post请求参数==" + param_params.toString());
                    Iterator<Map.Entry<String, String>> iter = param_params.entrySet().iterator();
                    String key = null;
                    String value = "";
                    while (iter.hasNext()) {
                        Map.Entry<String, String> entry = iter.next();
                        key = entry.getKey();
                        data.append(URLEncoder.encode(key, "UTF-8")).append("=");
                        /**
                         * 如果提交的参数null，就设置为空
                         */
                        value = entry.getValue();
                        // A value that StringUtil.checkStr rejects is sent as an empty string, so
                        // its key is still posted, e.g. as name= with nothing after it.
                        if (!StringUtil.checkStr(value)) {
                            value = "";
                        }
                        data.append(URLEncoder.encode(value, "UTF-8"));
                        data.append("&");
                    }
                    // Strips the trailing ampersand. The loop always runs at least once because
                    // version was just added, so the builder is never empty here, e.g.
                    // {mobile=138} gives mobile=138&version=2.0.0 in the map's iteration order.
                    data.deleteCharAt(data.length() - 1);
                    LogUtil.d(TAG, "发送post请求==参数 is " + data.toString());
                    byte[] paramsdata = data.toString().getBytes();
                    /**
                     * 设置请求参数
                     */
                    httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // Opening the output stream already connects, so the body is written before
                    // connect() is called, and that call then has no further effect.
                    DataOutputStream ds = new DataOutputStream(httpConn.getOutputStream());
                    ds.write(paramsdata);
                    ds.flush();
                    ds.close();// 关闭流
                }
                //连接远程服务器
                httpConn.connect();
                LogUtil.d(TAG, "发送请求==");
                /**
                 * 网络请求响应码处理
                 */
                int code = httpConn.getResponseCode();
                LogUtil.d(TAG, "code is ==" + code);
                // Only 200 counts as success. Any other code shows a toast, leaves result null and
                // caches nothing.
                if (code == HttpURLConnection.HTTP_OK) {
                    /**
                     * 读取响应头
                     */
                    getCookies(httpConn);
                    // 服务器返回的数据转换成字符串
                    result = LCHttpUrlConnection.decodeConnectionToString(httpConn);
                    /**
                     * 写到本地表
                     */
                    if (StringUtil.checkStr(cachContentKey) && StringUtil.checkStr(result)) {// 写到本地table中做为缓存
                        // Stored under the same key that cache mode reads, so a later call with
                        // needShowCach true returns this copy.
                        localcach.cachData(cachContentKey, result);
                    }
                    LogUtil.d(TAG, "code is ==" + code + ",result is " + result);
                } else {// 服务器出现异常
                    ToastUtil.showToast(mContext, R.string.server_exception, null, true);
                }
            } catch (MalformedURLException e) {
                LogUtil.d(TAG, "MalformedURLException==" + e.getMessage());
                ToastUtil.showToast(mContext, R.string.reques_error_url, null, true);
                return null;
            } catch (SocketTimeoutException ste) {
                LogUtil.d(TAG, "SocketTimeoutException==" + ste.getMessage());
                ToastUtil.showToast(mContext, R.string.connect_time_out, null, true);
                return null;
            } catch (IOException e) {
                LogUtil.d(TAG, "IOException==" + e.getMessage());
                ToastUtil.showToast(mContext, R.string.POOR_NETWORK_STATUS, null, true);
                return null;
            } catch (Exception e) {
                LogUtil.d(TAG, "Exception==" + e.getMessage());
                ToastUtil.showToast(mContext, R.string.server_or_net_error, null, true);
                return null;
            } finally {
                // Runs on every exit from the try, including the early returns, so a created
                // connection is always released.
                if (httpConn != null) {
                    httpConn.disconnect();
                }
            }
        }
        return result;
    }

    private void getCookies(HttpURLConnection httpConn) {
        Map<String, List<String>> map = httpConn.getHeaderFields();
        if (null != map) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, List<String>> entry : map.entrySet()) {
                String key = entry.getKey();
                List<String> value = entry.getValue();
                StringBuilder valsb = new StringBuilder();
                if (null != value) {
                    for (int i = 0; i < value.size(); i++) {
                        String val = value.get(i);
                        valsb.append(val);
                    }
                }
                sb.append(key + "=" + valsb.toString());
            }
        }
    }

    /**
     * 根据请求路径和参数生成缓存关键字
     *
     * @param param        请求路径
     * @param param_params 请求参数
     * @return
     */
    private String generateKey(String param, Map<?, ?> param_params) {
        // The key is the path alone when there are no parameters, otherwise the path followed by
        // the map's toString, e.g. user2/get with an empty HashMap gives user2/get{}.
        String key = null;
        if (param_params == null) {
            key = param;
        } else {
            key = param + (param_params.toString());
        }
        return key;
    }
}
