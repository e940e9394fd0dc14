package com.cm.base.infoc.provider;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings store InfocPrefs uses when InfocCore.init asks for provider storage (the app asks for
 * none). The app runs in one process, so one SharedPreferences file serves without a
 * ContentProvider. init must run first.
 */
public class ProviderPrefs {
    /**
     * Null until init, so any get or put before then throws a NullPointerException.
     */
    private static SharedPreferences prefs;

    public static void init(Context ctx) {
        prefs = ctx.getSharedPreferences("infoc_provider_prefs", Context.MODE_PRIVATE);
    }

    public static long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * value is a Boolean, Long or String.
     */
    public static void putValue(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any type other than Boolean or Long lands here and must be a String, or the cast
            // fails.
            editor.putString(key, (String) value);
        }
        // apply writes to disk in the background. Reads in this process see the value at once.
        editor.apply();
    }
}
