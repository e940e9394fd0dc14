package com.melredor.pdd;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cmcm.cmgame.CmGameAppInfo;
import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.config.AssetUtils;
import com.cmcm.cmgame.model.GameInfo;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melredor.pdd.util.image.GlideImageLoader;

import java.util.List;

/**
 * 应用入口：保存全局实例，初始化图片库与小游戏 SDK，记录应用是否在前台
 */
public class App extends Application {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance works for everything that runs after this point.
        instance = this;
        // Registered before any activity starts, so the count begins balanced at 0.
        registerActivityLifecycleCallbacks(new ForegroundTracker());
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).experiment().setNativeCodeDisabled(true).build());
        initCmGame();
    }

    /**
     * 小游戏 SDK：游戏列表来自 assets/cmgame_game_list.json
     */
    private void initCmGame() {
        CmGameAppInfo info = new CmGameAppInfo();
        info.setAppId("YOUR_CMGAME_APP_ID");
        info.setAppKey("YOUR_CMGAME_APP_KEY");
        info.setAppHost("https://game-host.example");
        String games = AssetUtils.readAssetFile(this, "cmgame_game_list.json");
        // A missing list leaves gameList null, and then the SDK finds no games.
        if (games != null) {
            info.setGameList(new Gson().<List<GameInfo>>fromJson(games, new TypeToken<List<GameInfo>>() {}.getType()));
        }
        CmGameSdk.INSTANCE.initCmGameSdk(this, info);
        CmGameSdk.INSTANCE.setImageLoader(new GlideImageLoader());
    }

    /**
     * 统计已启动（可见）的页面数，大于 0 即在前台
     */
    public static class ForegroundTracker implements ActivityLifecycleCallbacks {

        /**
         * Only changed by lifecycle callbacks on the main thread, so no locking is needed.
         */
        private static int startedCount;

        public static boolean isInForeground() {
            return startedCount > 0;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // During a switch the next page starts before the previous one stops. For example, A
            // start (1), B start (2), A stop (1), so the count never falls to 0 mid-switch.
            startedCount++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
