package com.melredor.pdd.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.webkit.WebView;

import com.melredor.pdd.R;
import com.melredor.pdd.TestServer;
import com.melredor.pdd.activity.WebActivity;
import com.melredor.pdd.jsbridge.JsBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppUsageUtilsTest {

    @Test
    public void thePagesUsageQueryGetsEachAppsForegroundTimeInTheWindow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String page = "http://127.0.0.1:" + TestServer.start() + "/web/aboutus.aspx";
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent(app, WebActivity.class).putExtra("webview_url", page)).setup().get();
        // Grants usage access, so the reply reports opened = 1.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        long now = System.currentTimeMillis();   // what the app reads (wall clock)
        long minute = 60 * 1000;
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // com.shop.a is in the foreground from 30 to 10 minutes ago: 20 minutes.
        shadowOf(usage).addEvent("com.shop.a", now - 30 * minute, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(usage).addEvent("com.shop.a", now - 10 * minute, UsageEvents.Event.MOVE_TO_BACKGROUND);
        // Inside a 60-minute window starting at now − 60, b runs until now − 50: 10 minutes.
        shadowOf(usage).addEvent("com.shop.b", now - 50 * minute, UsageEvents.Event.MOVE_TO_BACKGROUND);   // in use since before the hour

        WebView webView = web.findViewById(R.id.webview);
        String apps = new JSONArray()
                .put(new JSONObject().put("article_package_name", "com.shop.a").put("article_silent_time", "" + 60 * minute))
                .put(new JSONObject().put("article_package_name", "com.shop.b").put("article_silent_time", "" + 60 * minute)).toString();
        // The 5 after the handler name is the callback id that the onFinish('5' reply is matched
        // against.
        JsBridge.dispatch(webView, "daduoduo://WebJsApiHandler:5/getUseAppListDataPermission?"
                + new JSONObject().put("needSkipToSetting", "1").put("appList", apps));
        String reply = "";
        // Waits up to 500 × 20 ms = 10 s, advancing the main looper 20 ms each time.
        for (int i = 0; i < 500 && !reply.startsWith("javascript:JSBridge.onFinish('5'"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            reply = String.valueOf(shadowOf(webView).getLastLoadedUrl());
        }
        // The result JSON lies between the first '{' and the last ')' of the javascript: call.
        JSONObject result = new JSONObject(reply.substring(reply.indexOf('{'), reply.lastIndexOf(')'))).getJSONObject("result");
        assertEquals("1", result.getString("opened"));
        JSONArray times = new JSONArray(result.getString("appListUseTime"));
        assertEquals(20 * minute, times.getJSONObject(0).getLong("appUseTime"));
        // The 1000 ms tolerance covers the window starting a little after now was read.
        assertEquals(10 * minute, times.getJSONObject(1).getLong("appUseTime"), 1000);   // the window starts when the app asks
    }
}
