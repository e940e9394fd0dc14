package com.cmcm.cmgame.account

object LoginUrls {

    /**
     * A fixed host that does not follow AppInfo.getBaseUrl().
     */
    val tokenUrl: String
        get() {
            return "https://pay-host.example/v1/thirdgame/getToken"
        }

    /**
     * Also fixed, on a different host from tokenUrl.
     */
    val migrateUrl: String
        get() {
            return "https://game-host.example/warty/auth/h5_migrate"
        }
}
