package com.melredor.pdd.activity;

import static com.melredor.pdd.Poll.poll;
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
import android.os.Environment;
import android.util.Base64;
import android.webkit.WebView;

import com.melredor.pdd.R;
import com.melredor.pdd.TestServer;
import com.melredor.pdd.download.DownloadManager;
import com.melredor.pdd.jsbridge.WebJsApiHandlerTest;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A web banner as the server sends it, opened from the main screen. */
    private static WebActivity open(String url) throws InterruptedException {
        PddScreens.main().handleBannerClick(PddScreens.banner("web", url, null, "{}"), null);
        return PddScreens.next(WebActivity.class);
    }

    /** The page's answer to bridge call id, once it has come. */
    private static String answer(WebView webView, String id) throws Exception {
        // Answers come back as a JavaScript URL loaded into the WebView and carrying
        // onFinish('id', ...). String.valueOf turns a null URL into "null", so polling goes on
        // without a null check.
        return poll(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).contains("onFinish('" + id + "'") ? shadowOf(webView).getLastLoadedUrl() : null);
    }

    @Test
    public void pageNeedingTheUserTokenWaitsForSignInAndClosesWhenItIsCancelled() throws Exception {
        String page = "http://127.0.0.1:" + TestServer.start() + "/t/usercenter/tixian.aspx?needUserToken=1";
        WebActivity cancelled = open(page);
        // needUserToken=1 sends the user to login for a result before anything loads.
        Intent login = shadowOf(cancelled).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        shadowOf(cancelled).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());

        WebActivity web = open(page);
        WebView webView = web.findViewById(R.id.webview);
        login = shadowOf(web).getNextStartedActivityForResult().intent;
        // Until sign-in, the page URL itself is not loaded.
        assertFalse(shadowOf(webView).getLastLoadedUrl().startsWith("http"));
        PddScreens.signIn("mid-1");
        shadowOf(web).receiveResult(login, Activity.RESULT_OK, null);
        // The page URL already has a query, so the added parameters are joined with "&", and
        // usertoken sits among them.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(page + "&"));
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("&usertoken=u1token&"));
    }

    @Test
    public void pickedImageIsCompressedAndSentToThePageAsBase64() throws Exception {
        WebActivity web = open("http://127.0.0.1:" + TestServer.start() + "/t/IntegralList.aspx");
        WebView webView = web.findViewById(R.id.webview);
        // Bridge id 3 is the one the answer is matched on below.
        WebJsApiHandlerTest.prompt(webView, "daduoduo://WebJsApiHandler:3/openPictures?{}");
        IntentForResult gallery = shadowOf(web).getNextStartedActivityForResult();
        assertEquals("image/*", gallery.intent.getType());

        File picture = new File(web.getCacheDir(), "big.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 2000x1000 PNG, wider than the limit and with a 2:1 ratio.
            Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(web).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        String answer = answer(webView, "3");
        // The JSON is what lies between ", " and the closing ");" of the onFinish call.
        JSONObject json = new JSONObject(answer.substring(answer.indexOf(", ") + 2, answer.lastIndexOf(");")));
        assertEquals(0, json.getInt("code"));
        // fileInfo is Base64 that has also been URL-encoded, so it is decoded in that reverse
        // order.
        byte[] image = Base64.decode(URLDecoder.decode(json.getJSONObject("result").getString("fileInfo"), "UTF-8"), Base64.DEFAULT);
        // FF D8 opens every JPEG, so the PNG was re-encoded.
        assertEquals("ffd8", String.format("%02x%02x", image[0], image[1]));
        Bitmap sent = BitmapFactory.decodeByteArray(image, 0, image.length);
        // Shrunk to at most 1280 px wide with the 2:1 ratio kept, e.g. 1280x640.
        assertTrue(sent.getWidth() + "x" + sent.getHeight(), sent.getWidth() <= 1280 && sent.getWidth() == 2 * sent.getHeight());
    }

    @Test
    public void apkThePageDownloadsIsCheckedAndHandedToTheInstaller() throws Exception {
        int port = TestServer.start();
        WebView webView = open("http://127.0.0.1:" + port + "/t/IntegralList.aspx").findViewById(R.id.webview);
        // the app fixes its download folder once per process from the external storage, which Robolectric gives each test anew
        DownloadManager.DOWNLOAD_DIR = Environment.getExternalStorageDirectory() + "/QMM_PDD/Download/Apk";
        String file = "{\"url\":\"http://127.0.0.1:" + port + "/download/daduoduo200.apk\",\"fileName\":\"game.apk\"}";
        // Before the download, the file check answers at once with code -1.
        assertTrue(WebJsApiHandlerTest.prompt(webView, "daduoduo://WebJsApiHandler:1/checkDownloadFileExist?" + file).contains("\"code\":-1"));
        // Earlier starts are cleared so the poll below finds only the installer intent.
        shadowOf(app).clearNextStartedActivities();
        WebJsApiHandlerTest.prompt(webView, "daduoduo://WebJsApiHandler:2/fileDownload?" + file);
        Intent install = poll(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Download progress reaches the page through fileDownloading(...) calls.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("JavaScript:fileDownloading("));

        WebJsApiHandlerTest.prompt(webView, "daduoduo://WebJsApiHandler:3/checkDownloadFileExist?" + file);
        // Unlike the other calls, this check answers later, through onFinish, instead of in the
        // prompt's return value.
        assertTrue(answer(webView, "3").contains("\"code\":0"));   // the whole file is there
        assertTrue(WebJsApiHandlerTest.prompt(webView, "daduoduo://WebJsApiHandler:4/installApkFile?" + file).contains("\"code\":0"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }
}
