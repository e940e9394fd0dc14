/*
 * Keeps the SDK's persisted settings behind one lazily created singleton. These include the
 * report-allowed flag, the crash flag, the last batch report time, and the native library's
 * recorded app version and sizes. Each getter and setter asks InfocCore on every call whether to
 * use ProviderPrefs or a multi-process SharedPreferences file. The constructor prepares only the
 * backend chosen at that moment; the other one is not set up.
 */
package com.cm.base.infoc.nativeload;

import android.content.Context;
import android.content.SharedPreferences;

import com.cm.base.infoc.InfocCore;
import com.cm.base.infoc.provider.ProviderPrefs;

public class InfocPrefs {
    private static InfocPrefs instance = null;
    private static Context appContext = null;
    private SharedPreferences prefs = null;

    private InfocPrefs() {
        appContext = InfocCore.getInstance().getApplication();

        if (useProviderStorage()) {
            ProviderPrefs.init(appContext);
        } else {
            // The file name is the package name with the suffix appended directly, with no
            // separator. MODE_MULTI_PROCESS lets other processes of the app reread the file.
            prefs = appContext.getSharedPreferences(appContext.getPackageName() + "infoc_sdk_preferences", Context.MODE_MULTI_PROCESS);
        }
    }

    private boolean useProviderStorage() {
        return InfocCore.getInstance().useProviderStorage();
    }

    /**
     * The first call needs InfocCore to already hold the application, because the constructor
     * reads it.
     */
    public static InfocPrefs getInstance() {
        if (instance == null) {
            instance = new InfocPrefs();
        }
        return instance;
    }

    public void saveReportServiceTime() {
        putLongValue("report_service_time", System.currentTimeMillis());
    }

    public void setLastBatchReportTime(long time) {
        putLongValue("last_batch_report_time", time);
    }

    public boolean isReportAllowed() {
        // Reporting is allowed until the flag is stored as false.
        return getBoolValue("isAllowedReportInfo", true);
    }

    public void setCrashSoReported(boolean reported) {
        putBoolValue("crash_so_reported", reported);
    }

    public boolean isCrashSoReported() {
        return getBoolValue("crash_so_reported", false);
    }

    public String getSoVersion() {
        // An empty string means no version has been recorded yet. setSoVersion ignores null or
        // empty input, so an empty value is never written back.
        return getStringValue("SoVersion_new", "");
    }

    public long getSoSize(String soName) {
        // Sizes are keyed by the library file name plus "_2", for example libCMBaseInfoc.so_2. A
        // result of 0 means no size was recorded.
        return getLongValue(soName + "_2", 0);
    }

    public void putSoSize(String soName, long size) {
        putLongValue(soName + "_2", size);
    }

    public void setSoVersion(String versionCode) {
        if (versionCode == null || versionCode.length() == 0) {
            return;
        }
        putStringValue("SoVersion_new", versionCode);
    }

    /**
     * Returns the default when the key is absent in whichever backend is active.
     */
    public long getLongValue(String key, long defValue) {
        if (useProviderStorage()) {
            return ProviderPrefs.getLong(key, defValue);
        } else {
            return getPrefs().getLong(key, defValue);
        }
    }

    public boolean getBoolValue(String key, boolean defValue) {
        if (useProviderStorage()) {
            return ProviderPrefs.getBoolean(key, defValue);
        } else {
            return getPrefs().getBoolean(key, defValue);
        }
    }

    public String getStringValue(String key, String defValue) {
        if (useProviderStorage()) {
            return ProviderPrefs.getString(key, defValue);
        } else {
            return getPrefs().getString(key, defValue);
        }
    }

    public void putBoolValue(String key, boolean value) {
        if (useProviderStorage()) {
            // The value is boxed here because ProviderPrefs.putValue is passed an object.
            ProviderPrefs.putValue(key, Boolean.valueOf(value));
        } else {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putBoolean(key, value);
            // apply writes to disk in the background, so a read in another process right
            // afterwards may still see the old value.
            editor.apply();
        }
    }

    public void putLongValue(String key, long value) {
        if (useProviderStorage()) {
            ProviderPrefs.putValue(key, Long.valueOf(value));
        } else {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putLong(key, value);
            editor.apply();
        }
    }

    public void putStringValue(String key, String value) {
        if (useProviderStorage()) {
            ProviderPrefs.putValue(key, value);
        } else {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    private SharedPreferences getPrefs() {
        return prefs;
    }
}
