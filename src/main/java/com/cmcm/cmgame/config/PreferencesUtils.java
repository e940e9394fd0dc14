/*
 * Static shortcuts that forward every read and write to the PreferenceStore held by
 * StorageProvider, so callers need no store reference. StorageProvider.setStorage must run first:
 * each method dereferences the store directly, so any earlier call throws NullPointerException.
 * With SharedPreferenceStore set, values live in the "cmgame_sdk" file.
 */
package com.cmcm.cmgame.config;

public final class PreferencesUtils {

    public static boolean getBoolean(String key, boolean defValue) {
        return StorageProvider.getStorage().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        StorageProvider.getStorage().putBoolean(key, value);
    }

    public static void putLong(String key, long value) { StorageProvider.getStorage().putLong(key, value);}

    public static long getLong(String key, long defValue) { return StorageProvider.getStorage().getLong(key, defValue);}

    public static String getString(String key, String defValue) {
        return StorageProvider.getStorage().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        StorageProvider.getStorage().putString(key, value);
    }


    public static int getInt(String key, int defValue) {
        return StorageProvider.getStorage().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        StorageProvider.getStorage().putInt(key, value);
    }

}
