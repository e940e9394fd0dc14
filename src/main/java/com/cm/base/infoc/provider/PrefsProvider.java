package com.cm.base.infoc.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

/**
 * Serves ProviderPrefs through call(): "get" and "put" of one key in the SharedPreferences file
 * "infoc_provider_prefs". Declared in the manifest with authority "<package>.infoc.prefs".
 */
public class PrefsProvider extends ContentProvider {
    static final String METHOD_GET = "get";
    static final String METHOD_PUT = "put";
    static final String KEY_VALUE = "value";

    static String getAuthority(Context context) {
        return context.getPackageName() + ".infoc.prefs";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String key, Bundle extras) {
        SharedPreferences prefs = getContext().getSharedPreferences("infoc_provider_prefs", Context.MODE_PRIVATE);
        if (METHOD_GET.equals(method)) {
            Object value = prefs.getAll().get(key);
            Bundle result = new Bundle();
            if (value instanceof Boolean) {
                result.putBoolean(KEY_VALUE, (Boolean) value);
            } else if (value instanceof Long) {
                result.putLong(KEY_VALUE, (Long) value);
            } else if (value instanceof String) {
                result.putString(KEY_VALUE, (String) value);
            }
            return result;
        }
        if (METHOD_PUT.equals(method) && extras != null) {
            Object value = extras.get(KEY_VALUE);
            SharedPreferences.Editor editor = prefs.edit();
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else {
                editor.putString(key, (String) value);
            }
            // commit, so a read from another process right after sees the value.
            editor.commit();
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
