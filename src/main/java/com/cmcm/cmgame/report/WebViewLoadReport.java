/*
 * Sends WebView load events. The constructor is private, so events are created only through the
 * two static report methods. The constructor first fills every key with a default, including the
 * network type at creation time, and each report then overwrites only the fields it receives.
 */
package com.cmcm.cmgame.report;

import com.cmcm.cmgame.config.AppInfo;
import com.cmcm.cmgame.config.NetworkUtils;

public class WebViewLoadReport extends BaseReport {
    private WebViewLoadReport() {
        super("gamemoneysdk_load_web_view");
        setOp(0);
        setErrorCode("");
        // The network type is cast to byte when stored.
        fillNetwork();
        setX5(false);
        setGameName("");
        setUrl("");
        setErrorDetail("");
    }

    private void fillNetwork() {
        put("network", (byte) NetworkUtils.getNetworkType(AppInfo.getContext()));
    }

    private WebViewLoadReport setOp(int i2) {
        put("op", i2);
        return this;
    }

    private WebViewLoadReport setErrorCode(String str) {
        put("error_code", str);
        return this;
    }

    private WebViewLoadReport setGameName(String str) {
        put("game_name", str);
        return this;
    }

    private WebViewLoadReport setX5(boolean z) {
        put("x5", z);
        return this;
    }

    private WebViewLoadReport setUrl(String str) {
        put("url", str);
        return this;
    }

    private WebViewLoadReport setErrorDetail(String str) {
        put("error_detail", str);
        return this;
    }

    /**
     * error_detail and error_code stay as empty strings in this overload.
     */
    public static void report(int i2, String str, String str2, boolean z) {
        new WebViewLoadReport().setOp(i2).setGameName(str).setUrl(str2).setX5(z).send();
    }

    /**
     * Also sets error_detail and error_code, in addition to the fields of the shorter overload.
     */
    public static void report(int i2, String str, String str2, String str3, String str4, boolean z) {
        new WebViewLoadReport().setOp(i2).setGameName(str).setUrl(str2).setErrorDetail(str3).setErrorCode(str4).setX5(z).send();
    }
}
