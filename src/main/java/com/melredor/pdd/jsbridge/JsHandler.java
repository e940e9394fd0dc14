package com.melredor.pdd.jsbridge;

/**
 * @ClassName: JsHandler
 * 在具体的handler中实现具体的功能
 * 注意：具体的handler中方法应为public static方法，参数为(WebView, JSONObject, JsCallback)
 */
public interface JsHandler {
}
