/*
 * Keeps the coins added in a game in preferences, keyed by game id, and records that id as the
 * most recent.
 */
package com.cmcm.cmgame.config

object GameDataUtils {
    @JvmStatic
    fun setAddedCoinInGame(gameId: String, addedCoin: Int) {
        PreferencesUtils.putString("h5_game_id", gameId)
        PreferencesUtils.putInt("added_coin_in_game_" + gameId, addedCoin)
    }

    @JvmStatic
    fun getAddedCoinInGame(gameId: String): Int {
        // Returns 0 for a game with no stored value.
        return PreferencesUtils.getInt("added_coin_in_game_" + gameId, 0)
    }
}
