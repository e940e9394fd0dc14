/*
 * Typed key-value storage that PreferencesUtils reaches through StorageProvider and that
 * SharedPreferenceStore implements. Each getter takes a fallback value for a missing key.
 */
package com.cmcm.cmgame.config;

public interface PreferenceStore {
    int getInt(String key, int defValue);
    long getLong(String key, long defValue);
    boolean getBoolean(String key, boolean defValue);
    String getString(String key, String defValue);

    void putInt(String key, int value);
    void putLong(String key, long value);
    void putBoolean(String key, boolean value);
    void putString(String key, String value);
}
