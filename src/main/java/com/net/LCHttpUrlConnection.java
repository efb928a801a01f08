/*
 * Opens an HttpURLConnection for a base URL plus a path, applying the backend override from
 * NetUrl.resolve and using one value for both the connect and read timeouts. It then reads a
 * finished response body into a UTF-8 string, unzipping it first when the server marks it as gzip.
 */
package com.net;

import com.app.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

/**
 * HttpURLConnection的创建与读取
 */
public class LCHttpUrlConnection {

	/**
	 * 创建连接
	 * @param host	接口基础地址，以"/"结尾
	 * @param path	接口路径
	 * @return		连接对象
	 */
	public static HttpURLConnection getHttpConnection(String host, String path) throws IOException {
		URL url = new URL(NetUrl.resolve(host) + path);
		HttpURLConnection http = (HttpURLConnection) url.openConnection();
		http.setConnectTimeout(AppConfig.CONNECT_TIME_OUT);
		http.setReadTimeout(AppConfig.CONNECT_TIME_OUT);
		return http;
	}

	/**
	 * 读取返回的数据(支持gzip)
	 * @param http	已连接的对象
	 * @return		返回的字符串
	 */
	public static String decodeConnectionToString(HttpURLConnection http) throws IOException {
		InputStream in = http.getInputStream();
		try {
			// getContentEncoding can return null; calling equalsIgnoreCase on the literal keeps
			// that case from throwing.
			if ("gzip".equalsIgnoreCase(http.getContentEncoding())) {
				in = new GZIPInputStream(in);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// The whole body is buffered as bytes before decoding, so a multi-byte character split
			// across two reads stays intact.
			return out.toString("UTF-8");
		} finally {
			// Closing the gzip wrapper also closes the connection's stream it wraps.
			in.close();
		}
	}
}
