/*
 * Builder for game play time events: each setter stores one key and returns this. Nothing here
 * sends the event, so a caller must chain the setters and then call the inherited send.
 */
package com.cmcm.cmgame.report;

public class GamePlayTimeReport extends BaseReport {
    public GamePlayTimeReport() {
        super("gamemoneysdk_gameplaytime");
    }

    public GamePlayTimeReport setSdkVer(String str) {
        put("sdk_ver", str);
        return this;
    }

    public GamePlayTimeReport setGameType(String str) {
        put("game_type", str);
        return this;
    }

    public GamePlayTimeReport setGameName(String str) {
        put("game_name", str);
        return this;
    }

    public GamePlayTimeReport setGameTime(int i2) {
        put("game_time", i2);
        return this;
    }
}
