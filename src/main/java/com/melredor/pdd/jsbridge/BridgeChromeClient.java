package com.melredor.pdd.jsbridge;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * @ClassName: BridgeChromeClient
 */
public class BridgeChromeClient extends WebChromeClient {
    
    /**
     * Every JS prompt is treated as a bridge call. Returning true means the default prompt dialog
     * is never shown, and the page receives dispatch's result.
     */
    @Override
    public boolean onJsPrompt(WebView webView, String oldUrl, String message, String defaultValue, JsPromptResult result) {
        result.confirm(JsBridge.dispatch(webView, message));
        return true;
    }
}
