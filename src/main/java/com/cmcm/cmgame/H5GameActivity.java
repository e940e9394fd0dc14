package com.cmcm.cmgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.cmcm.cmgame.config.AppInfo;
import com.cmcm.cmgame.model.GameInfo;
import com.cmcm.cmgame.report.GamePlayTimeReport;
import com.cmcm.cmgame.report.WebViewLoadReport;
import com.tencent.smtt.sdk.WebView;

/**
 * Full-screen X5 WebView running one H5 game. Only time while the screen is resumed counts as play
 * time, which is reported and goes to the IGamePlayTimeCallback when the screen is destroyed; the
 * page load is reported when it starts.
 */
public class H5GameActivity extends Activity {
    private static final String EXTRA_GAME_ID = "game_id";
    private static final String EXTRA_GAME_URL = "game_url";

    private WebView webView;
    private String gameId;
    /**
     * Set on every resume and used by the next pause.
     */
    private long resumeTime;
    private long playTimeMillis;

    static void start(Context context, GameInfo game) {
        Intent intent = new Intent(context, H5GameActivity.class);
        intent.putExtra(EXTRA_GAME_ID, game.getGameId());
        intent.putExtra(EXTRA_GAME_URL, game.getGameUrl());
        // Started from the application context, so it needs a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameId = getIntent().getStringExtra(EXTRA_GAME_ID);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        setContentView(webView);
        String gameUrl = getIntent().getStringExtra(EXTRA_GAME_URL);
        webView.loadUrl(gameUrl);
        // op 1: the page starts loading
        WebViewLoadReport.report(1, gameId, gameUrl, webView.getX5WebViewExtension() != null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes.
        resumeTime = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onPause() {
        // Adds this resumed stretch. For example, a resume at 10,000 ms and a pause at 25,500 ms
        // add 15,500.
        playTimeMillis += SystemClock.elapsedRealtime() - resumeTime;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Truncated to whole seconds, so 15,500 ms reports 15.
        int playTime = (int) (playTimeMillis / 1000);
        // The report and the callback both run in onDestroy. Play time from a process killed
        // before onDestroy is never reported.
        new GamePlayTimeReport().setSdkVer(AppInfo.getSdkVersion()).setGameName(gameId).setGameTime(playTime).send();
        IGamePlayTimeCallback callback = AppInfo.getPlayTimeCallback();
        if (callback != null) {
            callback.gamePlayTimeCallback(gameId, playTime);
        }
        // The WebView is destroyed only after both reports have used its data.
        webView.destroy();
        super.onDestroy();
    }
}
