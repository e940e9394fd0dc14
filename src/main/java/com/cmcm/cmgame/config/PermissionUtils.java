/*
 * Checks and requests the phone-state and external-storage runtime permissions. The check methods
 * build a list of permissions not yet granted, or return null when the context is null or the OS
 * is older than Android 6.0 (M). The boolean helpers read both null and an empty list as granted.
 * requestPermissions asks for both permissions together whenever either one is missing.
 */
package com.cmcm.cmgame.config;

import android.Manifest.permission;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class PermissionUtils {

    public static boolean areAllPermissionsGranted() {
        // Uses the context stored in AppInfo, so this reports true until that context is set.
        List<String> requiredPermissions = getMissingPermissions(AppInfo.getContext());
        return requiredPermissions == null || requiredPermissions.size() == 0;
    }

    // for all permissions
    @TargetApi(Build.VERSION_CODES.M)
    public static List<String> getMissingPermissions(final Context context) {
        if (context == null) {
            return null;
        }
        // Before M, permissions are granted at install time, so null here means nothing needs
        // asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }

        List<String> requestPermissions = new ArrayList<>();

        if (context.checkSelfPermission(READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions.add(READ_PHONE_STATE);
        }
        if (context.checkSelfPermission(WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions.add(WRITE_EXTERNAL_STORAGE);
        }

        return requestPermissions;
    }


    public static boolean isPhoneStatePermissionGranted() {
        List<String> requiredPermissions = getMissingPhonePermissions(AppInfo.getContext());
        return requiredPermissions == null || requiredPermissions.size() == 0;
    }

    // for phone permissions
    @TargetApi(Build.VERSION_CODES.M)
    public static List<String> getMissingPhonePermissions(final Context context) {
        if (context == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }

        List<String> requestPermissions = new ArrayList<>();

        if (context.checkSelfPermission(READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions.add(READ_PHONE_STATE);
        }
        return requestPermissions;
    }

    public static void requestPermissions(Activity activity) {
        if (!areAllPermissionsGranted()) {
            // Both permissions are always listed, even if one is already granted. The result
            // arrives in the activity's onRequestPermissionsResult with request code 10.
            ActivityCompat.requestPermissions(activity, new String[]{
                    permission.READ_PHONE_STATE,
                    permission.WRITE_EXTERNAL_STORAGE
            }, 10);
        }
    }

}
