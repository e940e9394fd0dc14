package com.cmcm.cmgame.config;

import android.content.Context;

public class CmGameSdkConstant {

    /**
     * The context CmGameSdk.initCmGameSdk stored, which is the host Application.
     */
    public static Context getAppContext() {
        // Holds the host Application only after CmGameSdk.initCmGameSdk has run.
        return AppInfo.getContext();
    }
}
