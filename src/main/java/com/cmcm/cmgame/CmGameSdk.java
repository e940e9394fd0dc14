package com.cmcm.cmgame;

import android.app.Application;
import android.text.TextUtils;

import com.cm.base.infoc.InfocCore;
import com.cmcm.cmgame.account.AccountManager;
import com.cmcm.cmgame.account.GameTokenRequest;
import com.cmcm.cmgame.config.AppInfo;
import com.cmcm.cmgame.config.PreferencesUtils;
import com.cmcm.cmgame.config.SharedPreferenceStore;
import com.cmcm.cmgame.config.StorageProvider;
import com.cmcm.cmgame.model.GameInfo;

import java.util.UUID;

/**
 * SDK entry point. initCmGameSdk must run first (from Application.onCreate), since the other calls
 * read the settings and the preference store it sets up.
 */
public final class CmGameSdk {
    /**
     * The only instance, since the constructor is private.
     */
    public static final CmGameSdk INSTANCE = new CmGameSdk();

    private CmGameAppInfo cmGameAppInfo;

    private CmGameSdk() {
    }

    public void initCmGameSdk(Application application, CmGameAppInfo appInfo) {
        cmGameAppInfo = appInfo;
        AppInfo.setContext(application);
        AppInfo.setAppId(appInfo.getAppId());
        AppInfo.setAppKey(appInfo.getAppKey());
        AppInfo.setBaseUrl(appInfo.getAppHost());
        // The store is set before PreferencesUtils is read below, which depends on it.
        StorageProvider.setStorage(new SharedPreferenceStore(application));
        // client_iid identifies this install: made once, then kept in the SDK preferences.
        String clientIid = PreferencesUtils.getString("key_client_iid", "");
        // The "" default makes an empty value mean "never made", so an id is generated only on the
        // first run.
        if (TextUtils.isEmpty(clientIid)) {
            clientIid = UUID.randomUUID().toString();
            PreferencesUtils.putString("key_client_iid", clientIid);
        }
        AppInfo.setClientIid(clientIid);
        // Reporting starts last. false keeps its settings in the SharedPreferences file rather
        // than ProviderPrefs.
        InfocCore.getInstance().init(application, false);
    }

    public CmGameAppInfo getCmGameAppInfo() {
        return cmGameAppInfo;
    }

    public void setImageLoader(IImageLoader imageLoader) {
        AppInfo.setImageLoader(imageLoader);
    }

    /**
     * Logs in as a tourist when no account token exists, otherwise fetches the game token if none is
     * cached; then refreshes the account token once per process. All requests run in the background.
     */
    public void initCmGameAccount() {
        GameTokenRequest.getGameToken();
        AccountManager.instance.performRefreshToken();
    }

    public boolean hasGame(String gameId) {
        return findGame(gameId) != null;
    }

    public void startH5Game(String gameId) {
        GameInfo game = findGame(gameId);
        // An unknown id does nothing and reports no error.
        if (game != null) {
            // Uses the stored application context, which is why start adds FLAG_ACTIVITY_NEW_TASK.
            H5GameActivity.start(AppInfo.getContext(), game);
        }
    }

    public void setGamePlayTimeCallback(IGamePlayTimeCallback callback) {
        AppInfo.setPlayTimeCallback(callback);
    }

    private GameInfo findGame(String gameId) {
        // No game is found before init, without a game list, or for a null or empty id.
        if (cmGameAppInfo == null || cmGameAppInfo.getGameList() == null || TextUtils.isEmpty(gameId)) {
            return null;
        }
        for (GameInfo game : cmGameAppInfo.getGameList()) {
            // gameId is the receiver, so games with a null id never match. With duplicate ids the
            // first one wins.
            if (gameId.equals(game.getGameId())) {
                return game;
            }
        }
        return null;
    }
}
