package com.cmcm.cmgame;

/**
 * Told the play time of an H5 game when its screen closes; called on the main thread.
 */
public interface IGamePlayTimeCallback {
    /**
     * totalTimeInSecond counts resumed time only, in truncated whole seconds.
     */
    void gamePlayTimeCallback(String gameId, int totalTimeInSecond);
}
