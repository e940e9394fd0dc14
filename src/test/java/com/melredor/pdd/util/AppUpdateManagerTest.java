package com.melredor.pdd.util;

import static com.melredor.pdd.Poll.poll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.View;

import com.melredor.pdd.R;
import com.melredor.pdd.TestServer;
import com.melredor.pdd.activity.MainActivity;
import com.melredor.pdd.activity.SettingActivity;
import com.melredor.pdd.bean.AppUpdateInfo;
import com.melredor.pdd.bean.ConstData;
import com.melredor.pdd.callback.UpdateCallback;
import com.melredor.pdd.service.DownLoadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final String apkPath = Environment.getExternalStorageDirectory() + "/daduoduo1.apk";

    /** The downloaded archive as the device's package parser would read it. */
    private void archive(int versionCode, String signature) {
        // The installed app is signed "0a0b"; the downloaded archive's signature is compared
        // against it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0a0b")};
        PackageInfo info = new PackageInfo();
        info.packageName = app.getPackageName();
        info.versionCode = versionCode;
        info.signatures = new Signature[]{new Signature(signature)};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apkPath, info);
    }

    /** Runs the service the app started and returns the activity it starts once the download is done (null: none). */
    private Intent runDownload() throws Exception {
        Intent service = shadowOf(app).getNextStartedService();
        // Other services may have been started first; skip to the download service.
        while (service != null && !DownLoadService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app).getNextStartedService();
        }
        assertEquals(DownLoadService.class.getName(), service.getComponent().getClassName());
        ServiceController<DownLoadService> controller = Robolectric.buildService(DownLoadService.class, service).create().startCommand(0, 1);
        // poll repeats until the lambda is non-null, which happens once the service has stopped
        // itself.
        poll(() -> shadowOf(controller.get()).isStoppedBySelf() ? true : null);   // the download is done
        assertTrue(new File(apkPath).length() > 0);
        // Null means the download finished but no installer was started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void settingsShowsTheServersNewerVersionDownloadsAndInstallsIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the version check against the test server to store the version on offer.
        poll(() -> PreferenceUtils.getString(app, "android_version", "").isEmpty() ? null : true);
        assertEquals("200", PreferenceUtils.getString(app, "android_version", ""));
        main.switchToPage(ConstData.BOTTOM_TYPE_MY);
        poll(() -> main.<View>findViewById(R.id.iv_setting)).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && !SettingActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        Activity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_new_version).getVisibility());

        settings.findViewById(R.id.rl_version_info).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_auto_update_btn).performClick();
        Dialog mobileWarning = ShadowDialog.getLatestDialog();   // Robolectric's network is mobile
        mobileWarning.findViewById(R.id.tv_sure).performClick();
        // The archive must be set before the download runs, because the finished download is read
        // as version 200 signed "0a0b".
        archive(200, "0a0b");
        // Clears earlier screens so the next started activity can only be the installer.
        shadowOf(app).clearNextStartedActivities();

        Intent install = runDownload();
        assertNotNull("installer started", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void badMd5NoUpdateAndOnlyANewerSameSignedPackageIsInstalled() throws Exception {
        AppUpdateInfo info = new AppUpdateInfo();
        info.setAppVersionCode(200);
        info.setAppVersionName("2.0.0");
        info.setAppSize(1);
        info.setAppPath("http://127.0.0.1:" + TestServer.start() + "/download/daduoduo200.apk");
        // The expected MD5 is taken over package name + "1" + version name + path. %032x keeps
        // leading zeros, so it is always 32 hex digits.
        String sign = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(
                (app.getPackageName() + "1" + "2.0.0" + info.getAppPath()).getBytes("UTF-8"))));
        final AppUpdateInfo[] found = new AppUpdateInfo[1];
        UpdateCallback callback = new UpdateCallback() {
            @Override
            public void onUpdateInfo(AppUpdateInfo i) {
                found[0] = i;
            }
        };
        PreferenceUtils.saveString(app, "android_version", "200");
        // The wrong md5 changes every occurrence of its first character, so it always differs from
        // sign; then the right one is tried.
        for (String md5 : new String[]{sign.replace(sign.charAt(0), sign.charAt(0) == 'a' ? 'b' : 'a'), sign}) {
            info.setAppMd5(md5);
            PreferenceUtils.saveString(app, "pdd_app_update_info", JsonUtils.toJson(info));
            // Starts out non-null, so a bad md5 passes only if the callback really reports null.
            found[0] = new AppUpdateInfo();
            AppUpdateManager.checkUpdate(app, callback);
            assertEquals(md5.equals(sign), found[0] != null);
        }

        info.setAppVersionCode(1);   // not newer than the installed version
        archive(1, "0a0b");
        AppUpdateManager.startDownload(app, info);
        // The download still completes, but no installer is started.
        assertNull(runDownload());

        info.setAppVersionCode(200);   // newer, but signed by someone else
        archive(200, "0c0d");
        AppUpdateManager.startDownload(app, info);
        assertNull(runDownload());
    }
}
