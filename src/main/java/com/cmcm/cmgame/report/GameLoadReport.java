/*
 * Sends a game load event by creating a fresh report and passing the given string to send.
 */
package com.cmcm.cmgame.report;

public class GameLoadReport extends BaseReport {
    public GameLoadReport() {
        super("gamemoneysdk_sdk_gameload");
    }

    public static void report(String str) {
        new GameLoadReport().send(str);
    }
}
