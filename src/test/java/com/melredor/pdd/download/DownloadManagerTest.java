package com.melredor.pdd.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.webkit.WebView;

import com.melredor.pdd.R;
import com.melredor.pdd.activity.WebActivity;
import com.melredor.pdd.jsbridge.JsBridge;

import com.melredor.pdd.TestServer;
import com.melredor.pdd.bean.FileInfoModel;
import com.melredor.pdd.callback.ProgressCallback;
import com.melredor.pdd.db.DownloadRecords;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private static String call(WebView webView, int id, String method, JSONObject params) throws Exception {
        JsBridge.dispatch(webView, "daduoduo://WebJsApiHandler:" + id + "/" + method + "?" + params);
        String reply = "";
        for (int i = 0; i < 500 && !reply.startsWith("javascript:JSBridge.onFinish('" + id + "'"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            reply = String.valueOf(shadowOf(webView).getLastLoadedUrl());
        }
        return reply;
    }

    @Test
    public void aPageDownloadsAFileChecksItAndInstallsIt() throws Exception {
        // The download folder was fixed when the app's constants loaded, in an earlier test's external storage (Robolectric
        // gives each test its own); make that this test's external storage, and let FileProvider forget the one it keeps.
        ShadowEnvironment.setExternalStorageDirectory(new File(DownloadManager.DOWNLOAD_DIR).getParentFile().getParentFile().getParentFile().toPath());
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        String origin = "http://127.0.0.1:" + TestServer.start();
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent(app, WebActivity.class).putExtra("webview_url", origin + "/web/aboutus.aspx")).setup().get();
        WebView webView = web.findViewById(R.id.webview);
        JSONObject file = new JSONObject().put("url", origin + "/download/daduoduo200.apk").put("fileName", "shop.apk");
        shadowOf(app).clearNextStartedActivities();

        assertTrue(call(webView, 1, "checkDownloadFileExist", file).contains("\"code\":-1"));
        JsBridge.dispatch(webView, "daduoduo://WebJsApiHandler:2/fileDownload?" + file);
        Intent install = null;
        for (int i = 0; i < 500 && install == null; i++) {   // the page installs the file once it is complete
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            install = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(call(webView, 3, "checkDownloadFileExist", file).contains("\"code\":0"));
        assertTrue(call(webView, 4, "installApkFile", file).contains("\"code\":0"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void aStoppedDownloadResumesFromItsSavedBytesWithARangeRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:" + TestServer.start() + "/download/daduoduo200.apk";
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                whole.write(buf, 0, n);
            }
        }
        byte[] expected = whole.toByteArray();
        int saved = expected.length / 2;

        // what an earlier, stopped download left: half the file and its record
        File file = new File(DownloadManager.DOWNLOAD_DIR, "game.apk");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(expected, 0, saved);
        }
        FileInfoModel record = new FileInfoModel();
        record.setUrl(url);
        record.setFileName("game.apk");
        record.setFileId("7");
        record.setFinished(saved);
        record.setLength(expected.length);
        DownloadRecords.insert(app, record);

        final int[] progress = new int[2];
        DownloadManager manager = DownloadManager.getInstance(app, null);
        manager.setProgressCallback(new ProgressCallback() {
            @Override
            public void onProgress(int length, int finished) {
                progress[0] = length;
                progress[1] = finished;
            }
        });
        manager.startDownloadByUrl(url);
        for (int i = 0; i < 500 && (progress[1] < expected.length || manager.isDownloading(url)); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(Arrays.asList(expected.length, expected.length), Arrays.asList(progress[0], progress[1]));
        assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
        assertEquals(expected.length, DownloadRecords.getByUrl(app, url).getFinished());
    }
}
