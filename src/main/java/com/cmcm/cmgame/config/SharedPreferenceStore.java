/*
 * Implements PreferenceStore on a private SharedPreferences file named "cmgame_sdk", passing each
 * read and write straight through.
 */
package com.cmcm.cmgame.config;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceStore implements PreferenceStore {

    private SharedPreferences preferences;


    public SharedPreferenceStore(Context context) {
        // The context must be non-null. The file is opened once here and reused for every call.
        this.preferences = context.getSharedPreferences("cmgame_sdk", Context.MODE_PRIVATE);
    }

    @Override
    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    @Override
    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    @Override
    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        // Each put opens its own editor and calls apply. apply updates memory at once and writes
        // to disk in the background, so a read right after sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    @Override
    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    @Override
    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    @Override
    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

}
