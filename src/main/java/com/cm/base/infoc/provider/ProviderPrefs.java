package com.cm.base.infoc.provider;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * Settings shared by all processes of the app: every read and write goes through PrefsProvider,
 * which keeps them in one process. init must run first.
 */
public class ProviderPrefs {
    private static Context context;
    private static Uri uri;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        uri = Uri.parse("content://" + PrefsProvider.getAuthority(ctx));
    }

    public static long getLong(String key, long defValue) {
        Object value = get(key);
        return value instanceof Long ? (Long) value : defValue;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        Object value = get(key);
        return value instanceof Boolean ? (Boolean) value : defValue;
    }

    public static String getString(String key, String defValue) {
        Object value = get(key);
        return value instanceof String ? (String) value : defValue;
    }

    /**
     * value is a Boolean, Long or String.
     */
    public static void putValue(String key, Object value) {
        Bundle extras = new Bundle();
        if (value instanceof Boolean) {
            extras.putBoolean(PrefsProvider.KEY_VALUE, (Boolean) value);
        } else if (value instanceof Long) {
            extras.putLong(PrefsProvider.KEY_VALUE, (Long) value);
        } else {
            extras.putString(PrefsProvider.KEY_VALUE, (String) value);
        }
        context.getContentResolver().call(uri, PrefsProvider.METHOD_PUT, key, extras);
    }

    private static Object get(String key) {
        Bundle result = context.getContentResolver().call(uri, PrefsProvider.METHOD_GET, key, null);
        return result == null ? null : result.get(PrefsProvider.KEY_VALUE);
    }
}
