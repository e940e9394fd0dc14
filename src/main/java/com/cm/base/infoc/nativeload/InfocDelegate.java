/*
 * Supplies the base callback with what it needs from the host app: the application, the SDK
 * folder, MD5 helpers, native library paths and loading, flags stored in InfocPrefs, and operation
 * counts. Calls that reach the remote service through InfocServiceHolder.service check it for null
 * first. They turn a RemoteException into a printed stack trace and a default result. hasItem and
 * getJson poll that service with short sleeps, so they block the calling thread for a while when
 * nothing is queued.
 */
package com.cm.base.infoc.nativeload;

import android.app.Application;
import android.content.ContentValues;
import android.os.RemoteException;
import android.text.TextUtils;

import com.cm.base.infoc.InfocCore;
import com.cm.base.infoc.core.InfocBaseCallback;
import com.cm.base.infoc.core.InfocServiceHolder;

import java.io.File;
import java.io.InputStream;

public class InfocDelegate extends InfocBaseCallback {

    @Override
    public String getLibName() {
        return "CMBaseInfoc";
    }

    @Override
    public Application getApplication() {
        return InfocCore.getInstance().getApplication();
    }

    @Override
    public void setLastBatchReportTime(long time) {
        InfocPrefs.getInstance().setLastBatchReportTime(time);
    }

    @Override
    public File getSdkDir() {
        // Creates the sdk folder under the data directory on first use. mkdir makes only this last
        // level.
        File infocDir = new File(PathUtils.getDataDir(getApplication()), "sdk");
        if (!infocDir.exists()) {
            infocDir.mkdir();
        }
        return infocDir;
    }

    @Override
    public String getFileMd5(File f) {
        return Md5Utils.getFileMd5(f);
    }

    @Override
    public String getStreamMd5(InputStream is) {
        return Md5Utils.getStreamMd5(is);
    }

    @Override
    public boolean loadLibrary(boolean isAsync) {
        return LibraryLoader.loadCmBaseInfoc(isAsync);
    }

    @Override
    public String getLocalLibPath() {
        // A fresh SoFileLoader is built on each call, and its constructor also creates the
        // files/lib folder.
        SoFileLoader fl = new SoFileLoader("CMBaseInfoc");
        return fl.getLocalLibPath();
    }

    @Override
    public String getLibPath() {
        SoFileLoader fl = new SoFileLoader("CMBaseInfoc");
        return fl.getLibPath();
    }

    @Override
    public boolean isReportAllowed() {
        return InfocPrefs.getInstance().isReportAllowed();
    }

    @Override
    public void notifyService() {
        try {
            // With no bound service, the notification is skipped silently.
            if (InfocServiceHolder.service != null) {
                InfocServiceHolder.service.notifyChange();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean hasItem() {
        boolean haveItem = false;
        try {
            // Polls up to 11 times and sleeps 200 ms after each miss, so an empty queue costs
            // about 2.2 s before false is returned. An interrupt or a RemoteException ends the
            // wait early with the last value.
            for (int i = 0; i <= 10; i++) {
                if (InfocServiceHolder.service != null) {
                    haveItem = InfocServiceHolder.service.hasItem();
                }

                if (haveItem) {
                    break;
                } else {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return haveItem;
    }

    @Override
    public String getJson() {
        String json = null;
        try {
            // Uses the same polling as hasItem, and an empty or null string counts as not ready.
            // After 11 misses the method returns that last value, which may be null or empty.
            for (int i = 0; i <= 10; i++) {
                if (InfocServiceHolder.service != null) {
                    json = InfocServiceHolder.service.getJson();
                }

                if (!TextUtils.isEmpty(json)) {
                    break;
                } else {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public int insert(ContentValues value) {
        // Stays 0 if the remote call throws.
        int result = 0;
        try {
            // As with the other service calls, nothing is inserted while the service is not bound.
            if (InfocServiceHolder.service != null) {
                result = InfocServiceHolder.service.insert(value);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void setCrashSoReported(boolean value) {
        InfocPrefs.getInstance().setCrashSoReported(value);
    }

    @Override
    public boolean isCrashSoReported() {
        return InfocPrefs.getInstance().isCrashSoReported();
    }

    @Override
    public boolean isEnabled() {
        return InfocCore.isEnabled();
    }

    @Override
    public int getOpCount(int opType) {
        return OpCounter.getOpCount(opType);
    }

    @Override
    public int addOpCount(int opCount, int opType) {
        return OpCounter.addOpCount(opCount, opType);
    }

    @Override
    public boolean writeFile(String filePath, File readFile, boolean zip) {
        return false;
    }
}
