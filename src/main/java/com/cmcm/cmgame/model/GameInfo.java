package com.cmcm.cmgame.model;

/**
 * One H5 game the host offers: its id (as passed to CmGameSdk.hasGame/startH5Game) and page URL.
 */
public class GameInfo {
    /**
     * Filled by Gson. There are no setters, so a field missing from the JSON stays null.
     */
    private String gameId;
    private String gameUrl;

    public String getGameId() {
        return gameId;
    }

    public String getGameUrl() {
        return gameUrl;
    }
}
