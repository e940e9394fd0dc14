/*
 * Downloads an app update described by JSON stored under the "update_info" preference, then
 * installs it when the download completes. onStartCommand parses that JSON, builds a FileProvider
 * install intent for apkPath and hands the URL, texts and path to UpdateNotifier. The success
 * callback stops the service, then installs only if the server's version code is higher and
 * hasSameSigner matches. apkFile is shared between the start path and that callback.
 */
package com.melredor.pdd.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.melredor.pdd.App;
import com.melredor.pdd.R;
import com.melredor.pdd.bean.AppUpdateInfo;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.FileUtils;
import com.melredor.pdd.util.JsonUtils;
import com.melredor.pdd.util.PreferenceUtils;
import com.melredor.pdd.util.StringUtils;
import com.melredor.pdd.util.UpdateNotifier;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;

public class DownLoadService extends Service {
    /**
     * The APK goes into the external storage root, with the installed version code in the file
     * name; for example, version 12 gives daduoduo12.apk.
     */
    String apkPath = Environment.getExternalStorageDirectory() + "/daduoduo" + AppUtils.getVersionCode(App.getInstance()) + ".apk";
    File apkFile;
    private UpdateNotifier updateNotifier;
    /**
     * Request code for the install PendingIntent, taken from uptime in milliseconds when the
     * service object is created and cast to int.
     */
    private int requestCode = (int) SystemClock.uptimeMillis();

    public DownLoadService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // apkFile must be set here because the FileProvider URI below points at this path
            // before the file has been downloaded.
            apkFile = new File(apkPath);

            String updateInfoStr = PreferenceUtils.getString(App.getInstance(), "update_info", "");
            // A blank or missing preference means there is no update to fetch, and the service
            // does nothing more.
            if (!StringUtils.isBlankOrNull(updateInfoStr)) {
                final AppUpdateInfo updateInfo = JsonUtils.parseJsonObject(new JSONObject(updateInfoStr), AppUpdateInfo.class);
                final String url = updateInfo.getAppPath();
                final String changeTitle = TextUtils.isEmpty(updateInfo.getAppChangeTitle()) ? "新版本来啦" : updateInfo.getAppChangeTitle();
                final String changeLog = updateInfo.getAppChangeLog();
                Intent installIntent = new Intent();
                installIntent.setAction("android.intent.action.VIEW");
                // The authority is the package name plus ".fileprovider" and must match a provider
                // declared for this app; the read-permission flag lets the installer open the URI.
                installIntent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apkFile), "application/vnd.android.package-archive");
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the
                // same request code; FLAG_IMMUTABLE stops other apps from changing the intent.
                PendingIntent installPendingIntent = PendingIntent.getActivity(this, requestCode, installIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                updateNotifier = new UpdateNotifier(this, 7);
                updateNotifier.download(installPendingIntent, R.mipmap.icon,
                        "正在更新大多多",
                        changeTitle,
                        changeLog,
                        false,
                        false,
                        false,
                        url,
                        apkPath, new UpdateNotifier.DownloadCallback() {
                            @Override
                            public void onFailure(Throwable error, int code, String message) {

                            }

                            @Override
                            public void onSuccess(File file, Context context) {
                                apkFile = file;
                                // stopSelf runs before the version and signer checks, so the
                                // service ends whether or not the APK gets installed.
                                stopSelf();
                                // 仅当服务端版本比当前版本新且安装包与本程序签名一致时才安装
                                if (AppUtils.getVersionCode(App.getInstance()) < updateInfo.getAppVersionCode()
                                        && hasSameSigner(context, file.getPath())) {
                                    FileUtils.installApk(file.getPath(), context);
                                }
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns true only when the archive parses, declares this app's package name and carries the
     * same set of signatures as the installed package. Missing data or any exception yields false.
     */
    private static boolean hasSameSigner(Context context, String archivePath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            // Comparing as sets ignores order: archive {A, B} against installed {B, A} is equal,
            // but {A} against {A, B} is not.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
