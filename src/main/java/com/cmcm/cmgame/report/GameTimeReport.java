/*
 * Sends game time events. fillNetwork captures the current network type as a byte, and the other
 * setters each store one key. report chains all of them and sends the event.
 */
package com.cmcm.cmgame.report;

import com.cmcm.cmgame.config.AppInfo;
import com.cmcm.cmgame.config.NetworkUtils;

public class GameTimeReport extends BaseReport {
    public GameTimeReport() {
        super("gamemoneysdk_sdk_gametime");
    }

    public GameTimeReport fillNetwork() {
        // The network type is cast to byte, so only its low eight bits are stored.
        put("network", (byte) NetworkUtils.getNetworkType(AppInfo.getContext()));
        return this;
    }

    public GameTimeReport setGameName(String str) {
        put("gamename", str);
        return this;
    }

    public GameTimeReport setScene(String str) {
        put("scene", str);
        return this;
    }

    public GameTimeReport setSpanTime(int i2) {
        put("spantime", i2);
        return this;
    }

    public GameTimeReport setX5(short s) {
        put("x5", s);
        return this;
    }

    public GameTimeReport setGameVer(String str) {
        put("game_ver", str);
        return this;
    }

    /**
     * Each argument maps to one key in order: game name, scene, span time, x5 and game version.
     */
    public void report(String str, String str2, int i2, short s, String str3) {
        fillNetwork().setGameName(str).setScene(str2).setSpanTime(i2).setX5(s).setGameVer(str3).send();
    }
}
