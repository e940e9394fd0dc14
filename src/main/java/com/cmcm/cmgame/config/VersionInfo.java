package com.cmcm.cmgame.config;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionInfo {

    /**
     * The host app's versionCode, or 0 if the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            // The app reads its own package, so the 0 fallback should not occur in practice.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
