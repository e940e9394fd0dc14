/*
 * Performs blocking HTTP GET and form POST requests and returns the response body as one string
 * with the line breaks removed. Both requests keep their connection in the shared static field.
 * Each one sets headers and timeouts before connecting, reads the body line by line and
 * disconnects in finally. Callers tell outcomes apart by the return value: the body on success
 * (which may itself be empty), "" on a socket timeout, and null on other failures. A private
 * helper can open a connection that, for HTTPS, takes its socket factory from SslHelper and
 * accepts only one fixed hostname.
 */
package com.melredor.pdd.network;

import android.util.Log;

import com.melredor.pdd.activity.BaseActivity;
import com.melredor.pdd.util.PreferenceUtils;
import com.melredor.pdd.util.StringUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;

/**
 * 对外提供get（带用户信息的cooks的get请求）和post（post请求，可选参数）的接口<br/>
 * 代码中部分参数为写死，根据需求自行进行修改
 */
public class HttpHelper {

	private static String TAG = "CustomHttpUrlConnection";
	/**
	 * The connection lives in one static field shared by get and post; both are synchronized,
	 * so only one request uses the field at a time.
	 */
	private static HttpURLConnection connection = null;
	private static final int DEFAULT_TIMEOUT = 5 * 1000;
	/**
	 * Connect timeout in milliseconds for every request; the read timeout comes from each caller's
	 * timeOut instead.
	 */
	private static final int CONNECT_TIMEOUT = 5 * 1000;

	/**
	 * When an activity is given, a non-blank value stored under preference key "s" is sent as the
	 * ASP.NET_SessionId cookie; with a null activity no cookie header is added.
	 */
	public synchronized static String get(final String strUrl,
			BaseActivity activity, boolean isHttps, int timeOut) {
		String temp = "", result = "";
		InputStream is = null;
		InputStreamReader isr = null;
		try {
			URL url = new URL(strUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(timeOut);
			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("contentType", "utf-8");
			if (activity != null) {
				String value = PreferenceUtils.getString(
						activity, "s", "");
				if (!StringUtils.isBlankOrNull(value)) {
					connection.setRequestProperty("Cookie",
							"ASP.NET_SessionId=" + value);
				}
			}
			// All request properties are set above because HttpURLConnection rejects changes to
			// them once connect() has run.
			connection.connect();
			is = connection.getInputStream();
			// Decodes with the platform default charset, not the charset named in the contentType
			// header.
			isr = new InputStreamReader(is);
			BufferedReader bufferedReader = new BufferedReader(isr);
			// readLine drops line terminators, so a body of {"a":1, newline "b":2} comes back as
			// {"a":1,"b":2}.
			while ((temp = bufferedReader.readLine()) != null) {
				// 组合成json字符串
				result += temp;
			}
			return result;
		} catch (MalformedURLException e) {
			Log.e(TAG, "get_MalformedURLException:" + e.getMessage());
			return null;
		} catch (SocketTimeoutException e) {
			Log.e(TAG, "get_SocketTimeoutException:" + e.getMessage());
			// A timeout is the only failure here that returns "" rather than null.
			return "";
		} catch (SSLHandshakeException e) {
			Log.e(TAG, "get_SSLHandshakeException:" + e.getMessage());
			return null;
		} catch (IOException e) {
			Log.e(TAG, "get_IOException:" + e.getMessage());
			return null;
		} catch (Exception e) {
			Log.e(TAG, "get_Exception:" + e.getMessage());
			return null;
		} finally {
			// A return inside finally replaces any earlier return, so a failed close makes the
			// whole call return null even after a successful read.
			try {
				if (isr != null)
					isr.close();
				if (is != null)
					is.close();
				if (connection != null)
					connection.disconnect();
			} catch (IOException e) {
				return null;
			}
		}
	}

	/**
	 * 以表单形式POST参数并返回响应内容；读取超时返回""，其他错误返回null
	 */
	public synchronized static String post(String strUrl, HashMap<String, String> params,
			boolean isHttps, int timeOut) {
		String temp = "", result = "";
		DataOutputStream os = null;
		InputStream is = null;
		InputStreamReader isr = null;
		try {
			URL url = new URL(strUrl);
			connection = (HttpURLConnection) url.openConnection();
			// The body is built from params by ApiRequest.toQueryString and written as UTF-8 bytes
			// only after connect(), once the headers are fixed.
			String param = ApiRequest.toQueryString(params);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("accept",
					"application/json");
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(timeOut);
			connection.setUseCaches(false);
			connection.setInstanceFollowRedirects(true);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			connection.setRequestProperty("Charset", "UTF-8");
			connection.connect();
			os = new DataOutputStream(connection.getOutputStream());
			os.write(param.getBytes("utf-8"));
			os.flush();
			// Flushed and closed before getInputStream so the full body is sent; the close in
			// finally then runs on an already closed stream.
			os.close();
			is = connection.getInputStream();
			isr = new InputStreamReader(is);
			BufferedReader bufferedReader = new BufferedReader(isr);
			while ((temp = bufferedReader.readLine()) != null) {
				result += temp;// 组合成json字符串
			}
			return result;
		} catch (SocketTimeoutException e) {
			Log.e(TAG, "post_SocketTimeoutException:" + e.getMessage());
			return "";
		} catch (IOException e) {
			Log.e(TAG, "post_IOException:" + e.getMessage());
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			Log.e(TAG, "post_Exception:" + e.getMessage());
			return null;
		} finally {
			try {
				if (isr != null)
					isr.close();
				if (is != null)
					is.close();
				if (os != null)
					os.close();
				if (connection != null)
					connection.disconnect();
			} catch (IOException e2) {
				return null;
			}
		}
	}

	/**
	 * Assigns the shared connection field. The HTTPS cast is taken only when the URL starts with
	 * "https" and isHttps is true. When SslHelper returns a non-null context, the connection uses
	 * that context's socket factory and a verifier that returns true for exactly one fixed
	 * hostname and false for all others.
	 */
	private static void openConnection(String strUrl, boolean isHttps)
			throws IOException {
		URL url = new URL(strUrl);
		if (strUrl.startsWith("https") && isHttps) {
			connection = (HttpsURLConnection) url.openConnection();
		} else {
			connection = (HttpURLConnection) url.openConnection();
		}
		SSLContext sslContext = SslHelper.getSslContext();
		if (sslContext != null && connection instanceof HttpsURLConnection
				&& isHttps) {
			// 仅接受指定主机名
			((HttpsURLConnection) connection)
					.setHostnameVerifier(new HostnameVerifier() {
						@Override
						public boolean verify(String hostname,
								SSLSession session) {
							if (hostname
									.equals("app.service.example")) {
								return true;
							}
							return false;
						}
					});
			((HttpsURLConnection) connection).setSSLSocketFactory(sslContext
					.getSocketFactory());
		}
	}
}
