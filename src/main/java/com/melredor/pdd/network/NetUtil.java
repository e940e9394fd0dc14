/*
 * Gives the app one entry point for HTTP calls and network-state checks, passing requests to
 * HttpHelper and state queries to NetworkInfo2. The request overloads differ only in the defaults
 * they fill in: a 5000 ms read timeout and isHttps set to true, unless the caller passes its own.
 * Their results are HttpHelper's unchanged, including "" for a timeout and null for other
 * failures. A separate helper logs one string re-decoded through several charsets.
 */
package com.melredor.pdd.network;

import android.content.Context;
import android.util.Log;

import com.melredor.pdd.activity.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * 该类为本项目内所有的联网操作都留了接口<br/>
 * 定义网络请求时的连接、读取超时值均为默认5s
 */

public class NetUtil {

	/**
	 * Read timeout in milliseconds for the overloads without a timeout argument; HttpHelper's
	 * connect timeout is set separately.
	 */
	private static final int DEFAULT_TIMEOUT = 5000; // 5s

	public static String getByActivity(String addressUrl, BaseActivity activity) {
		return getByActivityFull(addressUrl, activity, true, DEFAULT_TIMEOUT);
	}

	public static String getByActivityWithTimeout(String addressUrl,
			BaseActivity activity, int timeout) {
		return getByActivityFull(addressUrl, activity, true, timeout);
	}

	/**
	 * Unlike getByActivity, this overload lets the caller choose isHttps and keeps the default
	 * timeout.
	 */
	public static String getByActivityWithFlag(String addressUrl,
			BaseActivity activity, boolean isHttps) {
		return HttpHelper.get(addressUrl, activity, isHttps, DEFAULT_TIMEOUT);
	}

	public static String getByActivityFull(String addressUrl,
			BaseActivity activity, boolean isHttps, int timeOut) {
		return HttpHelper.get(addressUrl, activity, isHttps, timeOut);
	}

	public static String postWithParams(String url, HashMap<String, String> parms) {
		return postFull(url, parms, true, DEFAULT_TIMEOUT);
	}

	public static String postWithParamsAndTimeout(String url,
			HashMap<String, String> parms, int timeout) {
		return postFull(url, parms, true, timeout);
	}

	/**
	 * Every post overload ends here, and parms is passed on as given.
	 */
	public static String postFull(String url, HashMap<String, String> parms,
			boolean isHttps, int timeOut) {
		return HttpHelper.post(url, parms, isHttps, timeOut);
	}

	public static boolean isOnline(Context context) {
		return NetworkInfo2.isOnline(context);
	}

	/**
	 * Any exception from NetworkInfo2 counts as not on Wi-Fi. isOnline and isNetworkConnected have
	 * no such guard, so their exceptions reach the caller.
	 */
	public static boolean isWifi(Context context) {
		try {
			return NetworkInfo2.isWifi(context);
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isMobileNetwork(Context context) {
		try {
			return NetworkInfo2.isMobileNetwork(context);
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isNetworkConnected(Context ctx) {
		return NetworkInfo2.isNetworkConnected(ctx);
	}

	/**
	 * For each charset pair, logs str encoded in one charset and decoded in the other, at verbose
	 * level under tag TestCharset. getBytes() with no argument uses the platform default charset.
	 * An unsupported charset name skips the remaining lines and prints the stack trace.
	 */
	public static void testCharset(String str) {
		try {
			Log.v("TestCharset", "****** getBytes() -> GBK ******/n"
					+ new String(str.getBytes(), "GBK"));
			Log.v("TestCharset", "****** GBK -> UTF-8 *******/n"
					+ new String(str.getBytes("GBK"), "UTF-8"));
			Log.v("TestCharset", "****** GBK -> ISO-8859-1 *******/n"
					+ new String(str.getBytes("GBK"), "ISO-8859-1"));
			Log.v("TestCharset", "****** ISO-8859-1 -> UTF-8 *******/n"
					+ new String(str.getBytes("ISO-8859-1"), "UTF-8"));
			Log.v("TestCharset", "****** ISO-8859-1 -> GBK *******/n"
					+ new String(str.getBytes("ISO-8859-1"), "GBK"));
			Log.v("TestCharset", "****** UTF-8 -> GBK *******/n"
					+ new String(str.getBytes("UTF-8"), "GBK"));
			Log.v("TestCharset", "****** UTF-8 -> ISO-8859-1 *******/n"
					+ new String(str.getBytes("UTF-8"), "ISO-8859-1"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
