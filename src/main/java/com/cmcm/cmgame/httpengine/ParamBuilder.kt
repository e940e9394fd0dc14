/*
 * Fills the parameter object from BaseParamBuilder's params() with app, device, version, account
 * and user identifiers taken from the config and account helpers, then returns it as the JSON for
 * a request.
 */
package com.cmcm.cmgame.httpengine

import android.content.Context
import com.google.gson.JsonObject
import com.cmcm.cmgame.account.AccountManager
import com.cmcm.cmgame.config.AppInfo
import com.cmcm.cmgame.config.DeviceInfo
import com.cmcm.cmgame.config.VersionInfo

class ParamBuilder : BaseParamBuilder() {

    override fun build(): JsonObject {
        val context: Context = AppInfo.getContext()
        params().addProperty("app_id", AppInfo.getAppId())
        params().addProperty("device_id", DeviceInfo.getDeviceId(context))
        // The numeric version code and the uid are sent as strings.
        params().addProperty("client_ver", VersionInfo.getVersionCode(context).toString())
        params().addProperty("client_cn", "")
        params().addProperty("client_iid", AppInfo.getClientIid())
        params().addProperty("token", AccountManager.instance.getPracticeAccessToken())
        params().addProperty("uid", AppInfo.getUid().toString())
        // Current time in whole seconds, with milliseconds dropped by integer division: 12,345 ms
        // gives "12".
        params().addProperty("echo_token", (System.currentTimeMillis() / 1000).toString())
        params().addProperty("access_key", ACCESS_KEY)
        return params()
    }

    companion object {
        const val ACCESS_KEY = "YOUR_ACCESS_KEY"
    }
}
