package com.melredor.pdd.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    public static class EchoHandler implements JsHandler {
        public static void echo(WebView webView, JSONObject params, JsCallback callback) throws Exception {
            callback.sendResult(new JSONObject().put("got", params.getString("a")));
        }
    }

    @Test
    public void promptMessageCallsTheNamedMethodAndAnswersItsCallbackId() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        JsBridge.register("echoHandler", EchoHandler.class);

        JsBridge.dispatch(webView, "daduoduo://echoHandler:7/echo?{\"a\":\"x?y\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:JSBridge.onFinish('7', {\"got\":\"x?y\"});", shadowOf(webView).getLastLoadedUrl());

        JsBridge.dispatch(webView, "other://echoHandler:8/echo?{}");
        JsBridge.dispatch(webView, "daduoduo://echoHandler:9/missing?{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:JSBridge.onFinish('7', {\"got\":\"x?y\"});", shadowOf(webView).getLastLoadedUrl());
        assertNull(JsBridge.dispatch(webView, "daduoduo://echoHandler:9/echo?not json"));
    }
}
