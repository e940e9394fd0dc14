package com.melredor.pdd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.melredor.pdd.R;
import com.melredor.pdd.TestServer;
import com.melredor.pdd.view.NewsCircleProgressView;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebNewsActivityTest {

    private int port;

    /**
     * Each round runs step, sleeps 20 ms of real time for background work, then moves the main
     * looper 300 ms. After 500 rounds, about 150 s of looper time, it gives up.
     */
    private static void until(BooleanSupplier done, Runnable step) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            step.run();
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private JSONObject server(String pathAndQuery) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + port + pathAndQuery).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("data");
        }
    }

    /** The read-to-earn page as a push banner of the server opens it, for article sysNo. */
    private WebNewsActivity openArticle(String sysNo) throws InterruptedException {
        // The article asks for 2 s of reading and one tap. readTitle is URL-encoded; the label
        // checked below shows it decoded.
        PddScreens.main().handleBannerClick(PddScreens.banner("push", WebNewsActivity.class.getName(), null, "{\"url\":\"http://127.0.0.1:" + port + "/t/novice/noviceGuide.aspx?needMobileInfo=1\",\"readSysNo\":\"" + sysNo
                + "\",\"readTitle\":\"%E9%98%85%E8%AF%BB%E8%B5%9A\",\"readSecond\":\"2\",\"touchClickedCount\":\"1\",\"linkClickedCount\":\"0\","
                + "\"name\":\"每日赚\",\"clickTip\":\"点一点;再点点\",\"rebate\":\"5\"}"), null);
        return PddScreens.next(WebNewsActivity.class);
    }

    @Test
    public void readingTheArticleFillsTheRingAndPaysTheRebateOnce() throws Exception {
        port = TestServer.start();
        PddScreens.signIn("mid-1");
        // A fresh sysNo per run means the server has not yet marked this article as done.
        String sysNo = "news-" + System.nanoTime();

        WebNewsActivity news = openArticle(sysNo);
        WebView webView = news.findViewById(R.id.webview);
        NewsCircleProgressView ring = news.findViewById(R.id.ncpv_news_zhuan_coin);
        until(() -> shadowOf(webView).getLastLoadedUrl() != null, () -> { });
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("&usertoken=u1token&"));
        assertEquals("阅读赚", ((TextView) news.findViewById(R.id.tv_task_explain)).getText().toString());
        // Robolectric's WebView loads nothing, so the page-finished callback is called by hand.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());

        // scrolling keeps the timer going up to 80 %, then the page waits for the asked tap
        Runnable scroll = () -> news.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 5, 0));
        until(() -> ring.getCurrentProgress() >= ring.getMaxProgress() * 8 / 10, scroll);
        assertTrue(ring.isShown());
        // Ten more rounds, 3 s of looper time, must not complete the ring while the tap is still
        // owed.
        for (int i = 0; i < 10; i++) {
            scroll.run();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        assertTrue(!ring.isComplete());
        // A down and up on the WebView count as the one tap the article asks for.
        webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        until(() -> ring.isComplete(), scroll);
        // The rebate counts as paid once the server reports isDone "1" for this article.
        until(() -> {
            try {
                return "1".equals(server("/ajax/huodong/HuoDongHandler.ashx?action=getdetail&usertoken=u1token&sysno=" + sysNo).getString("isDone"));
            } catch (Exception e) {
                // BooleanSupplier cannot throw checked exceptions, so they are wrapped.
                throw new IllegalStateException(e);
            }
        }, () -> { });

        // the finished article opens with a full ring and leaves without asking
        WebNewsActivity again = openArticle(sysNo);
        NewsCircleProgressView full = again.findViewById(R.id.ncpv_news_zhuan_coin);
        // The server reports the article as done, so the ring opens full without any reading.
        until(() -> full.isComplete(), () -> { });
        again.findViewById(R.id.iv_quan_head_finish).performClick();
        assertTrue(again.isFinishing());
    }
}
