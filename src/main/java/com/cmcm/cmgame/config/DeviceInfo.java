/*
 * Gathers device identifiers and controls the system navigation bar for an activity. The
 * ANDROID_ID is read once and kept in a static field. The MAC address is tried first through the
 * Wi-Fi service, then through the wlan0 sysfs file. hideNavigationBar consults hasNavigationBar
 * before switching the window to immersive mode. Most failures inside the lookups are caught, so
 * callers get "", "0" or a default value instead of an exception.
 */
package com.cmcm.cmgame.config;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;

public class DeviceInfo {

    private static String androidId = "";


    private static boolean isInitialized;
    private static boolean isChecked;

    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        // The empty default also marks "not yet read". If the lookup fails or yields an empty
        // value, the next call queries Settings again; once a non-empty value is cached, every
        // later call returns it whatever context is passed.
        if (TextUtils.isEmpty(androidId)) {
            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return androidId;
    }

    /**
     * The device id sent with requests is the ANDROID_ID.
     */
    public static String getDeviceId(Context context) {
        return getAndroidId(context);
    }

    public static void hideNavigationBar(Activity context) {
        // IMMERSIVE_STICKY needs API 19 (KITKAT), and devices with hardware keys have no bar to
        // hide. In both cases the window is left untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ||
                !hasNavigationBar(context)) {
            return;
        }
        final int flags =
                                  View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // this line will hide nav bar
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        context.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // The framework's own resource gives the default answer. An id of 0 means the resource is
        // absent, and the answer stays false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The system property is read through reflection and overrides the resource: "1"
            // declares hardware keys, so no bar, and "0" forces a bar. Any other value, or a
            // reflection failure, keeps the resource answer.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }

    @SuppressLint("DefaultLocale")
    public static String getMacAddress(Context context) {
        String physicalAddress = getWifiMacAddress(context);
        // The fallback runs only when the Wi-Fi API returned null. An empty string from that API
        // is kept and returned as "".
        if (physicalAddress == null) {
            physicalAddress = readWlanMacAddress();
        }
        if (physicalAddress == null) {
            return "0";

        } else {
            // Normalised; for example, "aa:bb:cc:01:02:03 " becomes "AA:BB:CC:01:02:03".
            return physicalAddress.trim().toUpperCase();
        }
    }

    /**
     * device may crash in this api
     *
     * @param context context
     * @return mac address
     */
    private static String getWifiMacAddress(Context context) {
        String macAddress = "";
        WifiManager wifiMgr = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr == null) {
            return macAddress;
        }
        try {
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            if (wifiInfo != null) {
                macAddress = wifiInfo.getMacAddress();
            }
        } catch (Exception ex) {

        } catch (NoClassDefFoundError error) {

        } catch (VerifyError verifyError) {

        }
        return macAddress;
    }

    private static String readWlanMacAddress() {
        String wlanMacAddr = null;
        InputStreamReader ins;
        String line = "";
        try {
            // Reads the kernel's interface file through a shell process and keeps only the first
            // line. An IOException gives null.
            Process pro = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address");
            ins = new InputStreamReader(pro.getInputStream());
            LineNumberReader input = new LineNumberReader(ins);
            while (line != null) {
                line = input.readLine();
                if (line != null) {
                    wlanMacAddr = line.trim();
                    break;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return wlanMacAddr;
    }

}
