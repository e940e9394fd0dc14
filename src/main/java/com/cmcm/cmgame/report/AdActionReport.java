/*
 * Builds and sends ad action events under the "gamemoneysdk_sdk_ad_action" event name. The
 * constructor fills every field with a default, so each event carries the full key set even when a
 * caller sets only some of them. Each setter writes one key through the inherited put and returns
 * this, which lets the two report overloads chain their updates and finish with send.
 */
package com.cmcm.cmgame.report;

import com.cmcm.cmgame.config.AppInfo;
import com.cmcm.cmgame.config.NetworkUtils;

public class AdActionReport extends BaseReport {
    public AdActionReport() {
        super("gamemoneysdk_sdk_ad_action");
        initDefaults();
    }

    /**
     * Uptime and network are captured here at construction; position is 0, version is 1, and the
     * string fields start empty.
     */
    private void initDefaults() {
        setUptime();
        setNetwork();
        setPosId("app_h5");
        setRawId("");
        setAdTitle("");
        setAppName("");
        setPosition((byte) 0);
        setVersion((byte) 1);
        setAction(0);
        setErrCode(0);
        setPageType("");
        setPageName("");
        setAdStyle("");
        setAdChannel("");
        setSdkVer("");
    }

    /**
     * Stores the current time in seconds under the key "uptime2".
     */
    public AdActionReport setUptime() {
        put("uptime2", System.currentTimeMillis() / 1000);
        return this;
    }

    public AdActionReport setPosId(String str) {
        put("posid", str);
        return this;
    }

    public AdActionReport setRawId(String str) {
        put("rawid", str);
        return this;
    }

    public AdActionReport setAdTitle(String str) {
        put("adtitle", str);
        return this;
    }

    public AdActionReport setAppName(String str) {
        put("apname", str);
        return this;
    }

    public AdActionReport setPosition(byte b2) {
        put("position", b2);
        return this;
    }

    public AdActionReport setVersion(byte b2) {
        put("version", b2);
        return this;
    }

    public AdActionReport setAction(int i2) {
        put("action", i2);
        return this;
    }

    public AdActionReport setErrCode(int i2) {
        put("errcode", i2);
        return this;
    }

    public AdActionReport setNetwork() {
        // The network type is read again at each report call, so it reflects the state at send
        // time rather than at construction.
        put("network", NetworkUtils.getNetworkType(AppInfo.getContext()));
        return this;
    }

    public AdActionReport setPageType(String str) {
        put("pagetype", str);
        return this;
    }

    public AdActionReport setPageName(String str) {
        put("pagename", str);
        return this;
    }

    public AdActionReport setAdStyle(String str) {
        put("adstyle", str);
        return this;
    }

    public AdActionReport setAdChannel(String str) {
        put("adchannel", str);
        return this;
    }

    public AdActionReport setSdkVer(String str) {
        put("sdk_ver", str);
        return this;
    }

    /**
     * The byte argument is widened to int and stored as the action; errcode keeps its default of
     * 0.
     */
    public void report(String str, String str2, String str3, byte b2, String str4, String str5, String str6, String str7) {
        setNetwork().setAppName(str).setRawId(str2).setAdTitle(str3).setAction(b2).setPageType(str4).setPageName(str5).setAdStyle(str6).setAdChannel(str7).send();
    }

    /**
     * The byte argument is stored as errcode instead, and action keeps its default of 0.
     */
    public void report(String str, String str2, String str3, byte b2) {
        setNetwork().setAppName(str).setRawId(str2).setAdTitle(str3).setErrCode(b2).send();
    }
}
