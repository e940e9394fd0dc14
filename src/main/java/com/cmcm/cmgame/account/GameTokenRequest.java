/*
 * Keeps a cached "cmcp" game token in preferences and refreshes it from the login service.
 * getGameToken returns the cached token while its expire time is still ahead of now. Otherwise it
 * starts a guest login or an asynchronous fetch and returns null, so callers get the token on a
 * later call. The fetch runs as a ThreadUtils task, and a fresh token is either sent through the
 * bind endpoint first or saved straight away. Static counters cap how often a failed fetch or bind
 * is retried.
 */
package com.cmcm.cmgame.account;

import android.text.TextUtils;
import android.util.Log;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.config.DataCleanUtils;
import com.cmcm.cmgame.config.HttpClient;
import com.cmcm.cmgame.config.JsonUtils;
import com.cmcm.cmgame.config.PreferencesUtils;
import com.cmcm.cmgame.config.ThreadUtils;
import com.cmcm.cmgame.model.ApiResponse;
import com.cmcm.cmgame.model.BindTokenResponse;
import com.cmcm.cmgame.model.GameTokenBean;
import com.cmcm.cmgame.model.TokenRequest;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameTokenRequest {
    /**
     * Counts retries of the current fetch chain; it is cleared only when it reaches the limit of
     * 3, not after a success.
     */
    private static int requestRetryCount;
    /**
     * Separate counter for bind retries, so fetch and bind failures don't use up each other's
     * limit.
     */
    private static int bindRetryCount;
    private static long lastRequestTime;  // 上次请求时间

    /**
     * Returns the cached token or null; null means a login or refresh was started and the caller
     * should ask again later.
     */
    public static String getGameToken() {
        String token = AccountManager.instance.getPracticeAccessToken();
        if (TextUtils.isEmpty(token)) {
            // With no account token a fetch can't be built, so guest login is started instead.
            AccountManager.instance.initGuestLogin();
            return null;
        }


        // loginResult is only logged; a non-empty cached token is returned only before its
        // expire time.
        boolean loginResult = AccountManager.instance.isLogin();
        String gameToken = PreferencesUtils.getString("cmcp", null);
        long expireTime = PreferencesUtils.getLong("cmcp-expire-time", 0);
        long curTimeSecs = System.currentTimeMillis() / 1000;
        Log.d("H5GameTokenRequest", "getGameToken isLogin: " + loginResult + " expireTime: " + expireTime + " curTimeSecs: " + curTimeSecs);

        // Times are in seconds: with expireTime 1000 and curTimeSecs 999 the cached token is
        // returned, while at 1000, or with the default 0, a refresh starts.
        if (!TextUtils.isEmpty(gameToken) && expireTime > curTimeSecs) {
            return gameToken;
        } else {
            // The account token is read again here; if it is now empty guest login runs, otherwise
            // an asynchronous fetch is queued.
            if (TextUtils.isEmpty(AccountManager.instance.getPracticeAccessToken())) {
                AccountManager.instance.initGuestLogin();
            } else {
                requestGameToken();
            }
        }

        return null;
    }

    /**
     * Returns nothing; a new token reaches callers only through preferences, written by
     * saveGameTokenToLocal.
     */
    public static void requestGameToken() {
        String savedGameToken = PreferencesUtils.getString("cmcp", "");
        // The default -1 makes isTempGameToken false when no token has been saved yet.
        final long expireTime = PreferencesUtils.getLong("cmcp-expire-time", -1);
        long curTimeSecs = System.currentTimeMillis() / 1000;
        final String token = AccountManager.instance.getPracticeAccessToken();
        final boolean isUserTokenBind = AccountManager.instance.isBind();
        final boolean isTempGameToken;
        // 2592000 seconds = 30 days
        if (expireTime - 2592000L > curTimeSecs) {
            isTempGameToken = true;
        } else {
            isTempGameToken = false;
        }
        // Without an account token no request is sent and this branch only logs.
        if (TextUtils.isEmpty(token)) {
            Log.d("H5GameTokenRequest", "requestH5GameToken token is null and isTempGameToken: " + isTempGameToken+" isUserTokenBind: " + isUserTokenBind);
        } else {
            lastRequestTime = System.currentTimeMillis();
            ThreadUtils.execute(new ThreadUtils.ThreadTask() {
                @Override
                public void run() {
                    TokenRequest request = new TokenRequest();
                    request.setAppId(CmGameSdk.INSTANCE.getCmGameAppInfo().getAppId());
                    request.setToken(token);
                    // Only the "cmcp" type is requested, matching the key looked up in the
                    // response map below.
                    final List<String> list = new ArrayList<String>();
                    list.add("cmcp");
                    request.setTokenTypes(list);

                    String params = JsonUtils.toJson(request);
                    String url = LoginUrls.instance.getTokenUrl();

                    try {
                        Log.d("H5GameTokenRequest", "getTokenUrl: " + url);
                        String response = HttpClient.post(url, null, params);
                        // The anonymous TypeToken subclass keeps the nested Map<String,
                        // GameTokenBean> type for parsing; isSuccess means response code 0.
                        ApiResponse<Map<String, GameTokenBean>> result = JsonUtils.fromJson(new TypeToken<ApiResponse<Map<String, GameTokenBean>>>(){}, response);
                        if (result != null && result.isSuccess()) {
                            Map<String, GameTokenBean> data = result.getData();
                            GameTokenBean bean = null;

                            if (data != null) {
                                bean = data.get("cmcp");
                            }

                            if (bean != null) {
                                // Hides the saved expire time captured above; this value is only
                                // logged, and the bean itself carries the expire time into
                                // storage.
                                long expireTime = bean.getExpireTime();

                                // An unbound user whose saved token has more than 30 days left
                                // goes through the bind endpoint, with the previously saved token
                                // sent as the anonymous token; every other case stores the new
                                // token directly.
                                if (!isUserTokenBind && isTempGameToken) {
                                    Log.d("H5GameTokenRequest", "isUserTokenBind: " + isUserTokenBind+" isTempGameToken: " + isTempGameToken+" expire_time: " + expireTime);
                                    // Runs synchronously on this worker thread, including any bind
                                    // retries.
                                    bindGameToken(bean, savedGameToken);
                                } else {
                                    Log.d("H5GameTokenRequest", "saveGameTokenToLocal isUserTokenBind: " + isUserTokenBind+" isTempGameToken: " + isTempGameToken+" expire_time: " + expireTime);
                                    saveGameTokenToLocal(bean);
                                }
                            } else {
                                Log.d("H5GameTokenRequest", "initGameAccountInfo fail response: " + response);
                                // A missing cmcp entry, a failed code and an exception all take
                                // the same retry path.
                                retryRequestGameToken();
                            }
                        } else {
                            Log.d("H5GameTokenRequest", "initGameAccountInfo fail2 response: " + response);
                            retryRequestGameToken();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("H5GameTokenRequest", "initGameAccountInfo fail3 e: " + e.getMessage());
                        retryRequestGameToken();
                    }
                }

                @Override
                public String getName() {
                    return "initGameAccountInfo";
                }
            });
        }
    }

    /**
     * A failing chain makes at most four requests: counts 0, 1 and 2 each trigger another call,
     * and a failure seen at 3 resets the count and stops. Each retry reads preferences again and
     * queues a new task.
     */
    private static void retryRequestGameToken() {
        if (requestRetryCount < 3) {
            requestRetryCount++;
            requestGameToken();
        } else {
            requestRetryCount = 0;
        }
    }

    /**
     * Posts the new token, a timestamp in seconds and the previous token to the migrate URL; the
     * new token is stored only on status "2017" or "0", and any other outcome retries.
     */
    public static void bindGameToken(GameTokenBean gameTokenBean, String anonymousToken) {
        if (gameTokenBean == null) {
            Log.d("H5GameTokenRequest", "bindGameToken gameTokenBean is null");
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cm_token", gameTokenBean.getToken());
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("anonymous_token", anonymousToken);
        String paramStr = JsonUtils.toJson(params);
        String url = LoginUrls.instance.getMigrateUrl();

        try {
            Log.d("H5GameTokenRequest", "bindGameToken: " + url);
            String response = HttpClient.post(url, null, paramStr);
            BindTokenResponse bindTokenResponse = JsonUtils.fromJson(new TypeToken<BindTokenResponse>() {}, response);
            if (bindTokenResponse != null) {
                Log.d("H5GameTokenRequest", "bindGameToken status: " + bindTokenResponse.getStatus() + " timestamp: " + bindTokenResponse.getTimestamp() + " message: " + bindTokenResponse.getMessage());
                if ("2017".equals(bindTokenResponse.getStatus())) {
                    // Status "2017" also clears WebView cache databases before the token is saved.
                    DataCleanUtils.cleanWebViewCacheDatabases((byte) 2);
                    saveGameTokenToLocal(gameTokenBean);
                } else if ("0".equals(bindTokenResponse.getStatus())) {
                    saveGameTokenToLocal(gameTokenBean);
                } else {
                    retryBindGameToken(gameTokenBean, anonymousToken);
                }
            } else {
                Log.d("H5GameTokenRequest", "bindGameToken fail response: " + response);
                retryBindGameToken(gameTokenBean, anonymousToken);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("H5GameTokenRequest", "bindGameToken fail2 e: " + e.getMessage());
            retryBindGameToken(gameTokenBean, anonymousToken);
        }
    }

    /**
     * Same limit as the fetch retry, but the bind runs again inline on the current thread, so up
     * to four posts happen back to back.
     */
    private static void retryBindGameToken(GameTokenBean gameTokenBean, String anonymousToken) {
        if (bindRetryCount < 3) {
            bindRetryCount++;
            bindGameToken(gameTokenBean, anonymousToken);
        } else {
            bindRetryCount = 0;
        }
    }

    /**
     * Writes token and expire time together under the keys getGameToken reads; a null bean leaves
     * preferences untouched.
     */
    private static void saveGameTokenToLocal(GameTokenBean gameTokenBean) {
        if (gameTokenBean == null) {
            return;
        }

        PreferencesUtils.putString("cmcp", gameTokenBean.getToken());
        PreferencesUtils.putLong("cmcp-expire-time", gameTokenBean.getExpireTime());
    }

}
