/*
 * Uses the JavaScript prompt() call as a channel from web pages to native code: each prompt
 * message goes to JsBridge.dispatch, and its string reply becomes prompt's return value.
 */
package com.melredor.pdd.jsbridge;

import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.melredor.pdd.network.ApiRequest;

/**
 * @ClassName: BridgeChromeClient
 */
public class BridgeChromeClient extends WebChromeClient {
    
    @Override
    public boolean onJsPrompt(WebView webView, String oldUrl, String message, String defaultValue, JsPromptResult result) {
        // 只有本站（接口或 CDN 域名）的页面或框架可以调用原生接口
        String host = oldUrl == null ? null : Uri.parse(oldUrl).getHost();
        // Hosts must match exactly, so a page URL with no host, or one on a subdomain, is
        // rejected.
        if (host == null || !(host.equals(Uri.parse(ApiRequest.baseUrl).getHost()) || host.equals(Uri.parse(ApiRequest.cdnBaseUrl).getHost()))) {
            result.cancel();
            // Returning true marks the prompt as handled, so WebView shows no dialog.
            return true;
        }
        result.confirm(JsBridge.dispatch(webView, message));
        return true;
    }
}
