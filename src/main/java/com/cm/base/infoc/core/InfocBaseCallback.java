package com.cm.base.infoc.core;

import android.app.Application;
import android.content.ContentValues;

import java.io.File;
import java.io.InputStream;

/**
 * Java side the reporting core and the native CMBaseInfoc library call for settings, paths,
 * hashing, library loading and the reporting service.
 */
public abstract class InfocBaseCallback {
    public abstract String getLibName();

    public abstract Application getApplication();

    public abstract void setLastBatchReportTime(long time);

    public abstract File getSdkDir();

    public abstract String getFileMd5(File f);

    public abstract String getStreamMd5(InputStream is);

    public abstract boolean loadLibrary(boolean isAsync);

    public abstract String getLocalLibPath();

    public abstract String getLibPath();

    /**
     * InfocCore.insert drops the row without queuing it when this returns false.
     */
    public abstract boolean isReportAllowed();

    /**
     * InfocCore.insert calls this after queuing a row, only when the caller asked for
     * notification.
     */
    public abstract void notifyService();

    public abstract boolean hasItem();

    public abstract String getJson();

    /**
     * InfocCore.insert treats a result above 0 as queued and anything else as dropped.
     */
    public abstract int insert(ContentValues value);

    public abstract void setCrashSoReported(boolean value);

    public abstract boolean isCrashSoReported();

    public abstract boolean isEnabled();

    public abstract int getOpCount(int opType);

    public abstract int addOpCount(int opCount, int opType);

    public abstract boolean writeFile(String filePath, File readFile, boolean zip);
}
