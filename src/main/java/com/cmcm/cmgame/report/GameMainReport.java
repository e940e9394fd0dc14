/*
 * Sends game main events. The report method logs the game name and the x and y coordinates, then
 * sets every field through the private setters and sends the event. It always sends an empty
 * sdk_ver.
 */
package com.cmcm.cmgame.report;

import android.util.Log;

public class GameMainReport extends BaseReport {
    public GameMainReport() {
        super("gamemoneysdk_sdk_game_main");
    }

    private GameMainReport setGameName(String str) {
        put("gamename", str);
        return this;
    }

    /**
     * Coordinates are stored as shorts, and the log line widens them to int for printing.
     */
    private GameMainReport setX(short s) {
        put("x", s);
        return this;
    }

    private GameMainReport setY(short s) {
        put("y", s);
        return this;
    }

    private GameMainReport setAction(int i2) {
        put("action", i2);
        return this;
    }

    public GameMainReport setGameType(String str) {
        put("game_type", str);
        return this;
    }

    public GameMainReport setSdkVer(String str) {
        put("sdk_ver", str);
        return this;
    }

    public void report(String str, String str2, int i2, short s, short s2) {
        Log.d("gamemoneysdk_game_main", "gameName=" + str + ", x=" + ((int) s) + ", y=" + ((int) s2));
        setGameName(str).setAction(i2).setX(s).setY(s2).setSdkVer("").setGameType(str2).send();
    }
}
