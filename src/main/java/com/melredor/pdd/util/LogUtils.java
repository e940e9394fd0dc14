package com.melredor.pdd.util;

import android.util.Log;

/**
 * Logger.
 */
public class LogUtils {

	private static final String TAG = "pdd";

	public static void e(String tag, String msg) {
		// String.valueOf lets a null message be logged as "null" instead of failing.
		Log.e(tag, String.valueOf(msg));
	}

	public static void logException(Exception e) {
		// Logs the full stack trace under the fixed tag.
		Log.e(TAG, Log.getStackTraceString(e));
	}
}
