package com.cmcm.cmgame.account

object LoginUrls {
    @JvmField val instance = this

    /**
     * Hosts of the two URLs; settable so a test can point them at a local server.
     */
    var payHost = "https://pay-host.example"
    var gameHost = "https://game-host.example"

    /**
     * A fixed host that does not follow AppInfo.getBaseUrl().
     */
    val tokenUrl: String
        get() {
            return "$payHost/v1/thirdgame/getToken"
        }

    /**
     * Also fixed, on a different host from tokenUrl.
     */
    val migrateUrl: String
        get() {
            return "$gameHost/warty/auth/h5_migrate"
        }
}
