package com.melredor.pdd.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melredor.pdd.jsbridge.BridgeChromeClient;
import com.melredor.pdd.jsbridge.JsBridge;
import com.melredor.pdd.jsbridge.JsHandler;

/**
 * WebView 公共设置：开启 JS 与本地存储，注册 JS 桥（页面以 prompt("daduoduo://处理类名:回调id/方法?参数") 调用）
 */
public class WebViewUtil {

    @SuppressLint("SetJavaScriptEnabled")
    public static WebView initWebView(WebView webView, Class<? extends JsHandler> handler, Context context) {
        WebSettings settings = webView.getSettings();
        // JavaScript must be on, because pages reach the bridge from script through prompt().
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Together with the next setting, the page is laid out at its viewport width and zoomed
        // out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // The handler is registered under its simple class name, which pages must use in the
        // prompt URI. Renaming the class breaks those pages.
        JsBridge.register(handler.getSimpleName(), handler);
        // prompt() calls from the page reach native code only through this chrome client.
        webView.setWebChromeClient(new BridgeChromeClient());
        return webView;
    }
}
