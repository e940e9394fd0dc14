/*
 * Runs one network request on a new thread and reports the outcome to a Handler under a fixed
 * message id. The caller builds it with a URL, a handler and a message id, may set cache, delay
 * and refresh options, and then calls startAsync or start2. The worker may first let
 * RequestLauncher serve the request. Otherwise it GETs or POSTs with statistics parameters added,
 * retries twice, falls back to RequestLauncher's cache, and finally posts an error message. Any
 * non-blank content goes to RequestLauncher.executeRequest along with the same cache settings.
 */
package com.melredor.pdd.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.melredor.pdd.activity.BaseActivity;
import com.melredor.pdd.bean.ConstData;
import com.melredor.pdd.request.RequestLauncher;
import com.melredor.pdd.request.ResponseHandler;
import com.melredor.pdd.util.PreferenceUtils;
import com.melredor.pdd.util.StringUtils;

import java.util.HashMap;

public class NetworkRequest {
	private BaseActivity activity;
	private String url;
	private int messageId;
	private ResponseHandler cache;
	private String cacheKey = null;
	private String cacheTag = null;
	/**
	 * -1 means unset; the cache-first branch needs either this or a non-blank cacheTag.
	 */
	private int cacheId = -1;
	private int delay = 0;

	public void setCache(ResponseHandler cache) {
		this.cache = cache;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public void setCacheTag(String cacheTag) {
		this.cacheTag = cacheTag;
	}

	public void setCacheId(int cacheId) {
		this.cacheId = cacheId;
	}

	public void setForceRefresh(boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
	}

	/** Waits this many milliseconds on the request thread before requesting. */
	public void setDelay(int delay) {
		this.delay = delay;
	}

	/** Requests never show a loading dialog; callers only switch it off. */
	public void setShowLoading(boolean showLoading) {
	}

	private Handler handler;
	/**
	 * Defaults to true, so the cache-first branch in requestWithTimeout is skipped unless a caller
	 * sets this to false.
	 */
	private boolean forceRefresh = true;
	private HashMap<String, String> extraParams;
	/**
	 * When true and extraParams is non-null, the request is a POST of that map; otherwise it is a
	 * GET with the parameters in the URL.
	 */
	private boolean useExtraParams = false;

	public NetworkRequest(BaseActivity activity, boolean useExtraParams,
			HashMap<String, String> params, int messageId, String url,
			Handler handler) {
		super();
		this.activity = activity;
		this.useExtraParams = useExtraParams;
		this.extraParams = params;
		this.messageId = messageId;
		this.url = url;
		this.handler = handler;
	}

	/**
	 * Leaves useExtraParams false, so requests built with this constructor always use GET.
	 */
	public NetworkRequest(BaseActivity activity, String url, Handler handler,
			int messageId) {
		super();
		this.activity = activity;
		this.url = url;
		this.handler = handler;
		this.messageId = messageId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void start2() {
		startAsync(5000);
	}

	/**
	 * A blank URL fails at once on the calling thread with code 404. Otherwise the delay, the
	 * request and any error run on a new thread, so this method returns before the request
	 * finishes.
	 */
	public void startAsync(final int timeout) {
		if (StringUtils.isBlankOrNull(url)) {
			sendError(404, "亲，网络好像走丢了(T＿T)");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (delay > 0) {
					SystemClock.sleep(delay);
				}
				requestWithTimeout(timeout);
			}
		}).start();
	}

	private void request() {
		requestWithTimeout(5000);
	}
	
	private void requestWithTimeout(int timeout) {
		// With the debug flag on, the cache-first branch is always skipped.
		if (ConstData.QMM_PDD_DEBUG) {
			forceRefresh = true;
		}
		String content = null;
		if (!forceRefresh) {
			/*
			 * 只有非强制刷新的时候才会进入到如下的分支
			 */
			String value = PreferenceUtils.getString(activity,
					"is_need_cache", "0");
			// A stored is_need_cache value of "1" turns the cache-first path off. A true result
			// from requestFromServer means RequestLauncher handled the request and nothing is
			// fetched.
			if ((!"1".equals(value))
					&& (!StringUtils.isBlankOrNull(cacheTag) || -1 != cacheId)) {
				if (RequestLauncher.requestFromServer(messageId, cache,
						activity, cacheKey, handler, cacheTag, cacheId)) {
					return;
				}
			}
		}
		Log.e("url", url); // 此处Log会在网络请求时打印出完整的URL

		// 从网络请求
		HashMap<String, String> statParams = ApiRequest.getStatParams(activity);
		if (useExtraParams && extraParams != null) {
			// Stat params are merged into the caller's own map and overwrite any keys with the
			// same name.
			extraParams.putAll(statParams);
			content = NetUtil.postWithParamsAndTimeout(url, extraParams,
					timeout);
		} else {
			// The url field keeps the extended address, so the retries below reuse it.
			url = appendParams(url, statParams);
			content = NetUtil.getByActivityWithTimeout(url, activity, timeout);
		}
		// 请求成功
		if (!StringUtils.isBlankOrNull(content)) {
			RequestLauncher.executeRequest(content, messageId, cache, activity,
					cacheKey, handler, cacheTag, cacheId, false);
			return;
		}
		// 请求失败，那就再试，机会有2次
		for (int i = 0; i < 2; i++) {
			if (useExtraParams && extraParams != null) {
				content = NetUtil.postWithParams(url, extraParams);
			} else {
				content = NetUtil.getByActivity(url, activity);
			}
			if (StringUtils.isBlankOrNull(content))
				continue;
			else {
				// 再请求顺利取得数据
				RequestLauncher.executeRequest(content, messageId, cache,
						activity, cacheKey, handler, cacheTag, cacheId, false);
				return;
			}
		}
		// 如果前面的还不顺利，那就从缓存中再获取一次
		if (RequestLauncher.requestFromCache(messageId, cache, activity,
				cacheKey, handler))
			return;
		// Only blank content reaches this point. null from a failed request and "" from a timeout
		// both give 404; 405 covers any other value isBlankOrNull accepted.
		if (content == null) {
			sendError(404, "亲，网络好像走丢了(T＿T)");
		} else if ("".equals(content)) {
			sendError(404, "亲，网络好像走丢了(T＿T)");
		} else {
			sendError(405, "亲，网络好像走丢了(T＿T)");
		}
	}

	/**
	 * 网络请求出错
	 */
	private void sendError(int code, String msg) {
		// A message for this id that is still queued is removed before the error is sent, so the
		// handler gets only the error.
		handler.removeMessages(messageId);
		Message msgToSend = handler.obtainMessage();
		msgToSend.arg1 = code;
		msgToSend.what = messageId;
		Bundle bundle = new Bundle();
		bundle.putBoolean("requset_ok", false);
		bundle.putString("error_msg", msg);
		msgToSend.setData(bundle);
		handler.sendMessage(msgToSend);
	}

	/**
	 * Adds "?" or "&" and then key=value pairs, inserting values as given with no encoding, and
	 * drops the trailing "&". For example, "/list" with {v=1} gives "/list?v=1", and "/list?p=2"
	 * gives "/list?p=2&v=1". An empty map leaves the URL unchanged.
	 */
	private static String appendParams(String url, HashMap<String, String> map) {
		if (map == null) {
			return url;
		}
		StringBuilder builder = new StringBuilder(url);
		if (url.contains("?")) {
			builder.append("&");
		} else {
			builder.append("?");
		}
		for (String key : map.keySet()) {
			builder.append(key).append("=").append(map.get(key)).append("&");
		}
		return builder.substring(0, builder.length() - 1);
	}

}
