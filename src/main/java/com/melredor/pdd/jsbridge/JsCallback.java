/*
 * Returns a handler's result to the page by loading a javascript: URL that calls JSBridge.onFinish
 * with the callback id and the result's JSON text. The WebView is held through a WeakReference so
 * a callback does not keep it alive, and the load is posted to the main looper.
 */
package com.melredor.pdd.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * @ClassName: JsCallback
 */
public class JsCallback {
    /**
     * The id is inserted as a quoted JS string. The result is inserted unquoted as a JS literal,
     * and a null result becomes null.
     */
    private static final String SCRIPT_TEMPLATE = "javascript:JSBridge.onFinish('%s', %s);";
    
    private String callbackId;
    private WeakReference<WebView> webViewRef;
    
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    
    public JsCallback(WebView webView, String callbackId) {
        this.webViewRef = new WeakReference<WebView>(webView);
        this.callbackId = callbackId;
    }
    
    public void sendResult(JSONObject result) {
        final String script = String.format(SCRIPT_TEMPLATE, callbackId, String.valueOf(result));
        // This check runs on the caller's thread. The WebView can still be collected before the
        // Runnable runs, and the resulting exception is caught there.
        if (webViewRef == null || webViewRef.get() == null) {
            return;
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        webViewRef.get().loadUrl(script);
                    } catch (Exception e) {
                    }
                }
            });
        }
        
    }
    
}
