/*
 * Routes messages from a WebView to static Java methods found by reflection. register scans a
 * handler class once per name and stores its public static methods that take (WebView, JSONObject,
 * JsCallback) in a shared static map. dispatch reads a message starting with "daduoduo" as a URI:
 * the host picks the registered name, the path picks the method, the port becomes the callback id,
 * and the text after "?" is parsed as the JSON argument. A name must be registered before dispatch
 * sees it, or the message is dropped without notice.
 */
package com.melredor.pdd.jsbridge;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @ClassName: JsBridge
 */
public class JsBridge {
    
    /**
     * Maps each registered name to its own map of method name to Method. It is static and shared
     * by every WebView, and it is not synchronized.
     */
    private static Map<String, HashMap<String, Method>> handlerMap = new HashMap<String, HashMap<String, Method>>();
    
    public static void register(String name, Class<? extends JsHandler> clazz) {
        // A name that is already registered keeps its first class, and a later call with a
        // different class is ignored. If collectHandlers throws, nothing is stored, so a later
        // register can try again.
        if (!handlerMap.containsKey(name)) {
            try {
                handlerMap.put(name, collectHandlers(clazz));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    private static HashMap<String, Method> collectHandlers(Class clazz) throws Exception {
        HashMap<String, Method> handlerMethods = new HashMap<String, Method>();
        for (Method method : clazz.getDeclaredMethods()) {
            // The modifiers must equal exactly PUBLIC|STATIC, so a public static method that is
            // also final or synchronized is skipped as well.
            if (method.getModifiers() != (Modifier.PUBLIC | Modifier.STATIC)) {
                continue;
            }
            
            String methodName = method.getName();
            if (methodName == null) {
                continue; // 非有效方法
            }
            
            Class[] actionParams = method.getParameterTypes();
            if (actionParams == null || actionParams.length != 3) {
                continue; // 非有效方法
            }
            
            if (actionParams[0] != WebView.class || actionParams[1] != JSONObject.class || actionParams[2] != JsCallback.class) {
                continue; // 非有效方法
            }
            
            // 方法增加到handlerMethods中
            handlerMethods.put(methodName, method);
        }
        return handlerMethods;
    }
    
    public static String dispatch(WebView webView, String message) {
        try {
            String methodName = "";
            String clazzName = "";
            
            String params2 = "{}";
            String url = "";
            String cb = "";
            // When the prefix is missing, clazzName stays "" and the message reaches only a
            // handler registered under the name "".
            if (!TextUtils.isEmpty(message) && message.startsWith("daduoduo")) {
                Uri uri = Uri.parse(message);
                url = message;
                clazzName = uri.getHost();
                Log.e("url", url);
                if (message.contains("?")) {
                    String[] messages = message.split("\\?", 2);
                    if (2 == messages.length) {
                        params2 = messages[1];
                    } else {
                        params2 = uri.getEncodedQuery();
                    }
                }
                // getPort returns -1 when the URI has no port, so the callback id becomes "-1".
                cb = "" + uri.getPort();
                String path = uri.getPath();
                if (!TextUtils.isEmpty(path)) {
                    // Every slash is removed, which joins nested segments: the path "/a/b" gives
                    // the method name "ab".
                    methodName = path.replace("/", "");
                }
            }
            
            if (handlerMap.containsKey(clazzName)) {
                HashMap<String, Method> handlerMethods = handlerMap.get(clazzName);
                if (handlerMethods != null && handlerMethods.size() != 0 && handlerMethods.containsKey(methodName)) {
                    Method method = handlerMethods.get(methodName);
                    if (method != null) {
                        try {
                            // The receiver is null because only static methods are stored.
                            // Malformed params make the JSONObject constructor throw inside this
                            // try, so the handler is never called and the error is only printed.
                            method.invoke(null, webView, new JSONObject(params2), new JsCallback(webView, cb));
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // The result is null on every path.
        return null;
        
    }
}
