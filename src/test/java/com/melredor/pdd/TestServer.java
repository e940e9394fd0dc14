package com.melredor.pdd;

import android.content.Context;

import com.melredor.pdd.bean.ConstData;
import com.melredor.pdd.util.PreferenceUtils;

import org.robolectric.RuntimeEnvironment;

import stub.server.ApiServer;

/**
 * Starts the replacement API server once per run and points the app at it through the developer setting.
 * TestApp calls it as the app starts, before anything touches ApiRequest, whose base addresses are read once.
 */
public final class TestServer {

    /**
     * Below zero means the server has not been started yet. The field is static, so every later
     * call in the same run reuses the first port.
     */
    private static int port = -1;

    public static int start() {
        return start(RuntimeEnvironment.getApplication());
    }

    static int start(Context context) {
        try {
            if (port < 0) {
                // The port that comes back is kept, so a second call never starts another server.
                port = ApiServer.start(0);
            }
        } catch (Exception e) {
            // A start failure becomes unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
        // These settings are written on every call, even when the server is already up, so each
        // context it is handed points at the same server.
        PreferenceUtils.saveString(context, ConstData.QMM_I_HOST, "127.0.0.1");
        PreferenceUtils.saveString(context, ConstData.QMM_I_PORT, String.valueOf(port));
        PreferenceUtils.saveString(context, ConstData.QMM_I_IS_TEST, "1");
        return port;
    }
}
