/*
 * Holds the SDK's process-wide settings in static fields. The host sets them through the setters,
 * and other classes read them back through the getters; for example, BuildUtils.isDebug and
 * PermissionUtils read the context. Nothing is synchronized or validated, so each getter returns
 * null, false or the last value set, and readers must cope with an unset value. The user id is not
 * stored here; it is read live from AccountManager on each call.
 */
package com.cmcm.cmgame.config;

import android.app.Application;
import android.content.Context;

import com.cmcm.cmgame.IAppCallback;
import com.cmcm.cmgame.IGamePlayTimeCallback;
import com.cmcm.cmgame.IImageLoader;
import com.cmcm.cmgame.account.AccountManager;

public class AppInfo {
    /**
     * BuildUtils and PermissionUtils read this field. While it is null, isDebug reports false and
     * the permission checks report everything as granted.
     */
    private static Context context;
    private static Application application;
    /**
     * This is the default for BuildUtils.isGodsVisionOn, which uses it only when no
     * "in_gods_vision" preference is stored.
     */
    private static boolean godsVisionEnabled;
    private static String appId;
    private static String channelId;
    private static String appKey;
    private static String clientIid;
    /**
     * Account server base URL: scheme and host, no trailing slash. AccountApi reads it once, so it
     * must be set before the first request.
     */
    private static String baseUrl;
    private static IImageLoader imageLoader;
    private static IAppCallback appCallback;
    private static IGamePlayTimeCallback playTimeCallback;

    public static void setContext(Context context) {
        AppInfo.context = context;
    }

    public static Context getContext() {
        return context;
    }

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application application) {
        AppInfo.application = application;
    }

    public static boolean isGodsVisionEnabled() {
        return godsVisionEnabled;
    }

    public static void setGodsVisionEnabled(boolean godsVisionEnabled) {
        AppInfo.godsVisionEnabled = godsVisionEnabled;
    }

    /**
     * The value is not cached: each call asks AccountManager.instance, so the result follows
     * account changes.
     */
    public static long getUid() {
        return AccountManager.instance.getUid();
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        AppInfo.appId = appId;
    }

    public static String getChannelId() {
        return channelId;
    }

    public static void setChannelId(String channelId) {
        AppInfo.channelId = channelId;
    }

    public static IImageLoader getImageLoader() {
        return imageLoader;
    }

    public static void setImageLoader(IImageLoader imageLoader) {
        AppInfo.imageLoader = imageLoader;
    }

    public static IAppCallback getAppCallback() {
        return appCallback;
    }

    public static void setAppCallback(IAppCallback appCallback) {
        AppInfo.appCallback = appCallback;
    }

    public static IGamePlayTimeCallback getPlayTimeCallback() {
        return playTimeCallback;
    }

    public static void setPlayTimeCallback(IGamePlayTimeCallback playTimeCallback) {
        AppInfo.playTimeCallback = playTimeCallback;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String appKey) {
        AppInfo.appKey = appKey;
    }

    public static String getClientIid() {
        return clientIid;
    }

    public static void setClientIid(String clientIid) {
        AppInfo.clientIid = clientIid;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String baseUrl) {
        AppInfo.baseUrl = baseUrl;
    }

    /**
     * This is a fixed constant with no field or setter behind it, so the value changes only by
     * editing this line.
     */
    public static String getSdkVersion() {
        return "20190402182319";
    }
}
