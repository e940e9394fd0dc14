package com.melredor.pdd.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.melredor.pdd.R;
import com.melredor.pdd.TestServer;
import com.melredor.pdd.activity.PddScreens;
import com.melredor.pdd.activity.WebActivity;

import java.lang.reflect.Proxy;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebJsApiHandlerTest {

    /** What a page of the app's server gets back for prompt(message): the last script loaded into the WebView. */
    public static String prompt(WebView webView, String message) throws Exception {
        return prompt(webView, "http://127.0.0.1:" + TestServer.start() + "/", message);
    }

    /** The same for a page or frame loaded from frameUrl. */
    public static String prompt(WebView webView, String frameUrl, String message) throws Exception {
        Class<?> receiver = Class.forName("android.webkit.JsResult$ResultReceiver");
        Object ignore = Proxy.newProxyInstance(receiver.getClassLoader(), new Class[]{receiver}, (p, m, a) -> null);
        JsPromptResult result = (JsPromptResult) JsPromptResult.class.getConstructor(receiver).newInstance(ignore);
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, frameUrl, message, "", result);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** A web banner as the server sends it, opened from the main screen. */
    private static WebView openWebBanner(String url) {
        PddScreens.main().handleBannerClick(PddScreens.banner("web", url, null, "{}"), null);
        ActivityController<WebActivity> web = Robolectric.buildActivity(WebActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).create();
        WebView webView = web.get().findViewById(R.id.webview);
        String loaded = shadowOf(webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(url + "&") && loaded.contains("&f=android") && loaded.contains("&pgn=com.melredor.pdd"));
        web.start().resume();
        return webView;
    }

    @Test
    public void pageInWebActivityGetsItsBridgeCallsAnswered() throws Exception {
        WebView webView = openWebBanner("http://127.0.0.1:" + TestServer.start() + "/t/IntegralList.aspx?needMobileInfo=1");
        prompt(webView, "daduoduo://WebJsApiHandler:7/savePreferenceData?{\"key\":\"visited\",\"value\":\"a?b\"}");   // parameters: all after the first ?
        assertEquals("javascript:JSBridge.onFinish('8', {\"code\":0,\"msg\":\"成功\",\"result\":{\"key\":\"visited\",\"value\":\"a?b\"}});",
                prompt(webView, "daduoduo://WebJsApiHandler:8/savePreferenceData?{\"key\":\"visited\",\"type\":\"2\"}"));
    }

    @Test
    public void callsReachOnlyTheRegisteredHandlerAndBadArgumentsAreAnsweredWithAnError() throws Exception {
        WebView webView = openWebBanner("http://127.0.0.1:" + TestServer.start() + "/t/IntegralList.aspx?needMobileInfo=1");
        String before = shadowOf(webView).getLastLoadedUrl();
        // the handler is registered under its simple class name; unknown methods are not called
        assertEquals(before, prompt(webView, "daduoduo://com.melredor.pdd.jsbridge.WebJsApiHandler:1/getClientInfo?{}"));
        assertEquals(before, prompt(webView, "daduoduo://WebJsApiHandler:2/getclientinfo?{}"));
        assertEquals(before, prompt(webView, "javascript://WebJsApiHandler:3/getClientInfo?{}"));
        assertEquals(before, prompt(webView, "daduoduo://WebJsApiHandler:8/getClientInfo?not json"));
        // a page or frame from another site gets no answer
        assertEquals(before, prompt(webView, "https://www.other-site.example/a.html", "daduoduo://WebJsApiHandler:9/getClientInfo?{}"));
        // a method without parameters gets {}; one returning a value is a handler too
        assertTrue(prompt(webView, "daduoduo://WebJsApiHandler:4/getClientInfo").contains("onFinish('4', {\"code\":0,\"msg\":\"ok\",\"result\":{\""));
        assertEquals("javascript:JSBridge.onFinish('5', {\"code\":-1,\"msg\":\"参数为空\",\"result\":{}});",
                prompt(webView, "daduoduo://WebJsApiHandler:5/copyToClipBoard?{\"tipMsg\":\"x\"}"));
        assertEquals("javascript:JSBridge.onFinish('6', {\"code\":-1,\"msg\":\"参数为空\",\"result\":{}});",
                prompt(webView, "daduoduo://WebJsApiHandler:6/savePreferenceData?{\"key\":\"k\"}"));
        assertEquals("javascript:JSBridge.onFinish('7', {\"code\":-1,\"msg\":\"参数为空\",\"result\":{}});",
                prompt(webView, "daduoduo://WebJsApiHandler:7/showToast?{}"));
    }
}
