package com.cmcm.cmgame;

import com.cmcm.cmgame.model.GameInfo;

import java.util.List;

/**
 * Settings the host passes to CmGameSdk.initCmGameSdk. appHost is the account server's base URL
 * (scheme, no trailing slash); gameList holds the games hasGame and startH5Game know.
 */
public class CmGameAppInfo {
    private String appId;
    private String appKey;
    /**
     * Passed to AppInfo.setBaseUrl as it stands, so it must already match the base URL format.
     */
    private String appHost;
    /**
     * Stays null when no list is set, and then hasGame is false for every id.
     */
    private List<GameInfo> gameList;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppHost() {
        return appHost;
    }

    public void setAppHost(String appHost) {
        this.appHost = appHost;
    }

    public List<GameInfo> getGameList() {
        return gameList;
    }

    public void setGameList(List<GameInfo> gameList) {
        this.gameList = gameList;
    }
}
