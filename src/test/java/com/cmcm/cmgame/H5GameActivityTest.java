package com.cmcm.cmgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.cm.base.infoc.nativeload.InfocNative;
import com.cmcm.cmgame.account.AccountManager;
import com.cmcm.cmgame.account.GameTokenRequest;
import com.cmcm.cmgame.account.LoginUrls;
import com.cmcm.cmgame.config.AppInfo;
import com.cmcm.cmgame.config.PreferencesUtils;
import com.melredor.pdd.Poll;
import com.melredor.pdd.TestServer;
import com.melredor.pdd.activity.WebActivity;
import com.melredor.pdd.jsbridge.WebJsApiHandlerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import stub.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class H5GameActivityTest {

    @Test
    public void pageStartsGameOnGuestAccountAndGetsPlayTimeBackAndReported() throws Exception {
        // TestServer answers the app's own page, and GameServer the base, pay, game and report
        // hosts.
        int apiPort = TestServer.start();
        String host = "http://127.0.0.1:" + GameServer.start(0);
        AppInfo.setBaseUrl(host);
        LoginUrls.INSTANCE.setPayHost(host);
        LoginUrls.INSTANCE.setGameHost(host);
        // The report host is set by reflection on the static field.
        ReflectionHelpers.setStaticField(InfocNative.class, "reportHost", host);
        Application app = RuntimeEnvironment.getApplication();

        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent(app, WebActivity.class).putExtra("webview_url", "http://127.0.0.1:" + apiPort + "/t/game.aspx"))
                .setup().get();
        WebView webView = web.findViewById(com.melredor.pdd.R.id.webview);
        // Calls the page bridge as the page would. 5 is the callback id that comes back in
        // JSBridge.onFinish('5', ...).
        WebJsApiHandlerTest.prompt(webView, "daduoduo://WebJsApiHandler:5/startH5Game?{\"gameId\":\"tiaoyitiao\"}");

        Intent game = null;
        // Waits until the game screen has been started and a game token is stored, for up to 1000
        // rounds with 50 ms sleeps.
        for (int i = 0; i < 1000 && (game == null || TextUtils.isEmpty(PreferencesUtils.getString("cmcp", ""))); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            // Other started activities are skipped.
            if (next != null && H5GameActivity.class.getName().equals(next.getComponent().getClassName())) {
                game = next;
            }
            Thread.sleep(50);
        }
        assertNotNull(game);
        assertTrue(AccountManager.instance.isLogin());
        assertEquals(1L, AccountManager.instance.getUid());   // the first account the stand-in made
        assertFalse(AccountManager.instance.isBind());
        assertFalse(TextUtils.isEmpty(PreferencesUtils.getString("cmcp", "")));
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:JSBridge.onFinish('5', {\"code\":0"));
        // an expired game token is not handed out; a new one is fetched
        PreferencesUtils.putLong("cmcp-expire-time", 1L);
        // An expired token is not returned. The poll then waits until a fresh expiry in the future
        // is stored.
        assertNull(GameTokenRequest.getGameToken());
        Poll.until(() -> PreferencesUtils.getLong("cmcp-expire-time", 0) > System.currentTimeMillis() / 1000);

        ActivityController<H5GameActivity> play = Robolectric.buildActivity(H5GameActivity.class, game).setup();
        // Seven seconds of main looper time give a play time of 7.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // The play time is read only after the game screen has been destroyed.
        play.pause().stop().destroy();
        // The expected prefix is "JavaScript:" with a capital J and S, exactly as compared.
        assertEquals("JavaScript:gamePlayTime('tiaoyitiao',7)", shadowOf(webView).getLastLoadedUrl());

        // The rows reach the reporting server in the order they were made: the page load, then the play time.
        List<Map<String, String>> played = Poll.poll(() -> {
            List<Map<String, String>> rows = GameServer.reports("gamemoneysdk_gameplaytime");
            // Returning null keeps polling until at least one row has arrived.
            return rows.isEmpty() ? null : rows;
        });
        assertEquals("tiaoyitiao", played.get(0).get("game_name"));
        assertEquals("7", played.get(0).get("game_time"));
        // Read without polling: by the order above, the load row is there once the play-time row
        // is.
        Map<String, String> load = GameServer.reports("gamemoneysdk_load_web_view").get(0);
        assertEquals("tiaoyitiao", load.get("game_name"));
        assertEquals("https://game-host.example/h5/tiaoyitiao/index.html", load.get("url"));
    }
}
