package com.melredor.pdd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.melredor.pdd.R;
import com.melredor.pdd.TestServer;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.download.DownloadManager;
import com.melredor.pdd.jsbridge.WebJsApiHandlerTest;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static <T> T until(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        throw new AssertionError("timed out");
    }

    private ActivityController<WebActivity> open(String url) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BannerModel banner = new BannerModel();
        banner.setSub_type("web");
        banner.setSub_value(url);
        banner.setBanner_params("{}");
        main.handleBannerClick(banner, new Bundle());
        return Robolectric.buildActivity(WebActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    @Test
    public void pageNeedingTheUserTokenWaitsForSignInAndClosesWhenItIsCancelled() throws Exception {
        String page = "http://127.0.0.1:" + TestServer.start() + "/t/usercenter/tixian.aspx?needUserToken=1";
        WebActivity cancelled = open(page).get();
        Intent login = shadowOf(cancelled).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        shadowOf(cancelled).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());

        WebActivity web = open(page).get();
        WebView webView = web.findViewById(R.id.webview);
        login = shadowOf(web).getNextStartedActivityForResult().intent;
        assertFalse(shadowOf(webView).getLastLoadedUrl().startsWith("http"));
        ActivityController<LoginActivity> signIn = Robolectric.buildActivity(LoginActivity.class, login).setup();
        signIn.newIntent(new Intent(app, LoginActivity.class).putExtra(LoginActivity.EXTRA_WX_CODE, "mid-1"));
        until(() -> signIn.get().isFinishing());
        shadowOf(web).receiveResult(login, shadowOf(signIn.get()).getResultCode(), null);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(page + "&"));
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("&usertoken=u1token&"));
    }

    @Test
    public void pickedImageIsCompressedAndSentToThePageAsBase64() throws Exception {
        WebActivity web = open("http://127.0.0.1:" + TestServer.start() + "/t/IntegralList.aspx").get();
        WebView webView = web.findViewById(R.id.webview);
        WebJsApiHandlerTest.prompt(webView, "daduoduo://WebJsApiHandler:3/openPictures?{}");
        IntentForResult gallery = shadowOf(web).getNextStartedActivityForResult();
        assertEquals("image/*", gallery.intent.getType());

        File picture = new File(web.getCacheDir(), "big.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(web).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        String answer = until(() -> shadowOf(webView).getLastLoadedUrl().contains("onFinish('3'") ? shadowOf(webView).getLastLoadedUrl() : null);
        JSONObject json = new JSONObject(answer.substring(answer.indexOf(", ") + 2, answer.lastIndexOf(");")));
        assertEquals(0, json.getInt("code"));
        byte[] image = Base64.decode(URLDecoder.decode(json.getJSONObject("result").getString("fileInfo"), "UTF-8"), Base64.DEFAULT);
        assertEquals("ffd8", String.format("%02x%02x", image[0], image[1]));
        Bitmap sent = BitmapFactory.decodeByteArray(image, 0, image.length);
        assertTrue(sent.getWidth() + "x" + sent.getHeight(), sent.getWidth() <= 1280 && sent.getWidth() == 2 * sent.getHeight());
    }

    @Test
    public void apkDownloadedForThePageIsHandedToTheInstaller() throws Exception {
        int port = TestServer.start();
        WebActivity web = open("http://127.0.0.1:" + port + "/t/IntegralList.aspx").get();
        WebView webView = web.findViewById(R.id.webview);
        // the app fixes its download folder and FileProvider its roots once per process from the external storage,
        // which Robolectric gives each test anew
        DownloadManager.DOWNLOAD_DIR = Environment.getExternalStorageDirectory() + "/QMM_PDD/Download/Apk";
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        shadowOf(app).clearNextStartedActivities();
        String version = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8")).getJSONObject("app").getString("versionCode");
        WebJsApiHandlerTest.prompt(webView, "daduoduo://WebJsApiHandler:4/fileDownload?{\"url\":\"http://127.0.0.1:" + port
                + "/download/daduoduo" + version + ".apk\",\"fileName\":\"game.apk\"}");
        Intent install = until(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("JavaScript:fileDownloading("));
        byte[] apk = Files.readAllBytes(new File(DownloadManager.DOWNLOAD_DIR, "game.apk").toPath());
        assertEquals("PK", new String(apk, 0, 2, "ISO-8859-1"));
    }
}
