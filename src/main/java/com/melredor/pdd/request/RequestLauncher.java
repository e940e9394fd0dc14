/*
 * Feeds response text to a ResponseHandler, either as given or read back from activity storage.
 * The cache methods report through their return value whether stored text was found. Stored
 * responses are dispatched with skipSave true, so they are not written back.
 */
package com.melredor.pdd.request;

import android.os.Handler;

import com.melredor.pdd.activity.BaseActivity;
import com.melredor.pdd.util.StringUtils;

/**
 * 请求数据处理主类
 */
public class RequestLauncher {

	/**
	 * 解析数据
	 */
	public static void executeRequest(String url, int callBackCode, ResponseHandler handler, BaseActivity activity,
                                      String saveName, Handler uiHandler, String json, int due, boolean skipSave) {

		try {
			// The url argument is passed on as the response text to parse; the cache methods pass
			// stored content here.
			handler.dispatchResponse(url, uiHandler, callBackCode, activity, saveName, json, due, skipSave);
		} catch (Exception e) {
			// If dispatch throws, pending messages with this callback code are removed from
			// uiHandler, and nothing more is sent from here.
			uiHandler.removeMessages(callBackCode);
		}
	}

	/**
	 * 本地数据加载时
	 */
	public static boolean requestFromCache(int callBackCode, ResponseHandler handler, BaseActivity activity,
                                           String saveName, Handler uiHandler) {
		// Reads global storage. Blank or missing content returns false without dispatching
		// anything.
		String content = activity.loadGlobalString(saveName);
		if (!StringUtils.isBlankOrNull(content)) {
			// Passes no json tag and a due of -1, which matches the plain global save branch in
			// ResponseHandler.
			executeRequest(content, callBackCode, handler, activity, saveName, uiHandler, null, -1, true);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 用户本地数据加载时
	 */
	public static boolean requestFromServer(int callBackCode, ResponseHandler handler, BaseActivity activity,
                                            String saveName, Handler uiHandler, String json, int due) {
		// Reads per-user storage (under the tag json when one is given, where ResponseHandler saved
		// it) and passes json and due along; skipSave is still true, so nothing is re-saved.
		String content = StringUtils.isBlankOrNull(json) ? activity.loadUserString(saveName)
				: activity.loadUserStringFor(saveName, json);
		if (!StringUtils.isBlankOrNull(content)) {
			executeRequest(content, callBackCode, handler, activity, saveName, uiHandler, json, due, true);
			return true;
		} else {
			return false;
		}
	}

}
