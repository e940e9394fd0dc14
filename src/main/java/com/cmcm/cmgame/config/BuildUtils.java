package com.cmcm.cmgame.config;

import android.os.Build;

public class BuildUtils {

    public static boolean isLegacyAndroid() {
        return Build.VERSION.SDK_INT <= 22;
    }

    public static boolean isGodsVisionOn() {
        // A stored "in_gods_vision" value wins over the AppInfo flag.
        return PreferencesUtils.getBoolean("in_gods_vision", AppInfo.isGodsVisionEnabled());
    }

}
