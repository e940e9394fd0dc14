package com.melredor.pdd.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's single SharedPreferences file.
 */
public class PreferenceUtils {

	/**
	 * Renaming this file name loses every previously stored value.
	 */
	public static final String PREFS_NAME = "qmm_pdd_prefs";

	private static SharedPreferences prefs(Context context) {
		// MODE_PRIVATE: only this app can read the file.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** Stored string, or "" when absent. */
	public static String getString(Context context, String key) {
		return getString(context, key, "");
	}

	public static String getString(Context context, String key, String defValue) {
		// If the key holds a value of another type, SharedPreferences throws ClassCastException
		// instead of returning the default.
		return prefs(context).getString(key, defValue);
	}

	public static int getInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void saveString(Context context, String key, String value) {
		// apply() writes to disk asynchronously. Reads through the same file see the new value at
		// once.
		prefs(context).edit().putString(key, value).apply();
	}

	public static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).apply();
	}

	public static void putLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).apply();
	}

	public static void remove(Context context, String key) {
		prefs(context).edit().remove(key).apply();
	}

	public static void clear(Context context) {
		// Removes every key in the app's preference file, not only keys written through this
		// class.
		prefs(context).edit().clear().apply();
	}
}
