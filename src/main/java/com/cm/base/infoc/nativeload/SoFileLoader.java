/*
 * Places the app's native library in a private files/lib folder and loads it from there.
 * prepareLibrary compares the app's versionCode with the one saved in InfocPrefs. On a change it
 * records the size of each listed library from the APK's lib/armeabi/ entry and keeps the APK zip
 * open. When the file at libPath is missing or its size differs from the record, it copies the
 * entry out of the APK. load then picks up the copy; otherwise it uses the existing file directly.
 * LibraryManager closes the zip after load.
 */
package com.cm.base.infoc.nativeload;

import android.app.Application;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.cm.base.infoc.InfocCore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class SoFileLoader {
    private static boolean debugLog = false;
    private ZipFile zipFile = null;
    private String loadedPath = null;
    private String versionCode;

    private static String armLibDir = "lib/armeabi/";

    private Application application;
    private String[] libNames = { "libCMBaseInfoc.so" };

    private String apkPath;
    private String libDir;
    private String fileName;
    private String libPath;
    private String libName;

    private static Object lock = new Object();

    public SoFileLoader(String name) {
        libName = name;
        application = InfocCore.getInstance().getApplication();

        apkPath = application.getPackageResourcePath();
        libDir = PathUtils.toDirPath(application.getApplicationInfo().dataDir) + "files/lib/";
        // mapLibraryName turns CMBaseInfoc into the platform file name, libCMBaseInfoc.so on
        // Android. That name must match an entry in libNames for the stored size to be found.
        fileName = System.mapLibraryName(libName);
        libPath = PathUtils.toDirPath(application.getApplicationInfo().dataDir) + "files/lib/" + fileName;
        new File(libDir).mkdirs();
    }

    public String getLocalLibPath() {
        return getLocalPath(fileName);
    }

    public String getLibPath() {
        return libPath;
    }

    public boolean load() {
        try {
            // libPath and getLocalPath(fileName) are the same file. Case 1 means it already
            // matched the recorded size; case 2 means it was just copied from the APK.
            switch (prepareLibrary()) {
                case 1:
                    return loadFromInstallDir();
                case 2:       ///copy so 文件到私有目录
                    // Pauses at random for 0 to 900 ms, in steps of 100, before loading the fresh
                    // copy.
                    Random r = new Random();
                    Thread.sleep(100 * r.nextInt(10));

                    File localLibDir = new File(getLocalPath(fileName));
                    if (localLibDir.exists()) {
                        System.load(getLocalPath(fileName));
                        loadedPath = localLibDir.getPath();
                        if (debugLog) {
                            Log.d("infoc_log", "load sucess" + libDir + fileName);
                        }
                        return true;
                    }
                    // A missing copy falls through to return false, so LibraryManager uses
                    // System.loadLibrary instead.
                    break;
            }
        } catch (ZipException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isLoaded() {
        // True only after a successful load by this instance and only while that file still exists
        // on disk.
        return !TextUtils.isEmpty(loadedPath) && new File(loadedPath).exists();
    }

    private boolean loadFromInstallDir() {
        try {
            System.load(libPath);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }

        // Marked as loaded only when System.load succeeded.
        loadedPath = libPath;
        return true;
    }

    private String getZipEntryName(String libName) {
        return armLibDir + libName;
    }

    private String getLocalPath(String libName) {
        return libDir + libName;
    }

    //从安装目录下拷贝so 文件到私有目录
    private void copyLibFromApk() throws IOException {
        if (zipFile == null) {
            // Reuses the zip left open by readZipEntries after a version change; otherwise it
            // opens the APK.
            zipFile = new ZipFile(new File(apkPath));
        }

        File libFile = new File(getLocalPath(fileName));
        if (libFile.exists()) {
            // Deletes the old file first, so the output starts empty.
            libFile.delete();
        }

        byte[] buffer = new byte[1024];
        int readBytes = 0;
        ZipEntry entry = zipFile.getEntry(getZipEntryName(fileName));
        FileOutputStream os = new FileOutputStream(libFile);
        InputStream is = zipFile.getInputStream(entry);
        while ((readBytes = is.read(buffer)) > 0) {
            os.write(buffer, 0, readBytes);
        }
        is.close();
        os.close();
        if (debugLog) {
            Log.d("infoc_log", "copy_so" + libFile.getPath());
        }
    }


    //关闭zip 文件
    public void closeZip() {
        if (zipFile != null) {
            try {
                zipFile.close();
                zipFile = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public int prepareLibrary() throws IOException {
        boolean isNewVersion = !checkVersion();   //版本不一样，覆盖
        if (isNewVersion) {
            readZipEntries();
        }

        if (needsUpdate()) {
            File dir = new File(getLocalPath(fileName));
            // Reaching here means the file is missing or the wrong size, because needsUpdate
            // checked the same path. So the copy is always made.
            if (!dir.exists() || isNewVersion || dir.length() != InfocPrefs.getInstance().getSoSize(fileName)) {
                copyLibFromApk();
            }
            return 2;
        }

        return 1;
    }

    private boolean checkVersion() {
        PackageManager manager = application.getPackageManager();
        try {
            // versionCode is kept as a decimal string, so 42 becomes "42". If the package lookup
            // throws, the method reports a version change.
            versionCode = "" + manager.getPackageInfo(application.getPackageName(), 0).versionCode;

            String lastVersionCode = InfocPrefs.getInstance().getSoVersion();
            boolean ret = versionCode.equals(lastVersionCode);
            if (debugLog) {
                Log.d("infoc_log", "check_version" + ret);
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //加载zip 文件
    private void readZipEntries() throws IOException {
        ZipFile zf = new ZipFile(new File(apkPath));
        for (String name : libNames) {
            ZipEntry entry = zf.getEntry(getZipEntryName(name));
            InfocPrefs.getInstance().putSoSize(name, entry.getSize());
        }
        // Closes any earlier zip before keeping this one open for copyLibFromApk. The version is
        // saved only after every size has been recorded.
        closeZip();
        this.zipFile = zf;
        InfocPrefs.getInstance().setSoVersion(versionCode);
    }


    //判断这个文件是否需要更新
    public boolean needsUpdate() {
        long size = InfocPrefs.getInstance().getSoSize(fileName);
        File dir = new File(libPath);
        // With no recorded size the stored value is 0, so any existing non-empty file counts as
        // needing an update.
        if (!dir.exists() || dir.length() != size) {
            return true;
        }
        Log.d(libPath, dir.exists() + "");
        return false;
    }
}
