/*
 * Answers small runtime questions about the OS level, the host build and a stored flag.
 */
package com.cmcm.cmgame.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

public class BuildUtils {

    /**
     * SDK level 22 and below means before Android 6.0 (M).
     */
    public static boolean isLegacyAndroid() {
        return Build.VERSION.SDK_INT <= 22;
    }

    /**
     * True when the host app is built debuggable.
     */
    public static boolean isDebug() {
        Context context = AppInfo.getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Needs StorageProvider to be set first. A stored value overrides the AppInfo default.
     */
    public static boolean isGodsVisionOn() {
        return PreferencesUtils.getBoolean("in_gods_vision", AppInfo.isGodsVisionEnabled());
    }

}
