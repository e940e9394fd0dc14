/*
 * Counts foreground use in ten-second ticks on a Timer thread. After each full minute of
 * consecutive foreground ticks, it sends a local broadcast carrying a running minute index.
 * Leaving the foreground resets both the seconds counter and the index, and onDestroy cancels the
 * timer.
 */
package com.melredor.pdd.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.melredor.pdd.App;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UseTimeService extends Service {
    private Timer timer;
    /**
     * Seconds of unbroken foreground time within the current minute; it steps by 10 from 0, so it
     * reaches 60 exactly.
     */
    private int elapsedSeconds = 0;
    private LocalBroadcastManager broadcastManager;

    /**
     * 1-based number of the current unbroken minute, sent as the broadcast's "index" string and
     * reset to 1 when a tick reports false.
     */
    private int i = 1;

    public UseTimeService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
        timer = new Timer();
        // Fixed-rate scheduling with zero delay runs the first check at once, then every 10 000 ms
        // on the timer's own background thread.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                boolean isNRunning = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    isNRunning = App.ForegroundTracker.isInForeground();
                } else {
                    isNRunning = isAppInBackground(UseTimeService.this);
                }
                Log.e("useTime", "每隔十秒" + isNRunning);
                if (isNRunning) {
                    elapsedSeconds += 10;
                    // For example, six true ticks give 10, 20 … 60, which sends index "1" and
                    // resets the counter to 0; six more send "2".
                    if (elapsedSeconds == 60) {
                        Intent intent = new Intent("com.melredor.pdd.USETIME_BROADCAST");
                        intent.putExtra("index", i + "");
                        // LocalBroadcastManager delivers only to receivers registered within this
                        // process.
                        broadcastManager.sendBroadcast(intent);
                        elapsedSeconds = 0;
                        i++;
                    }
                } else {
                    elapsedSeconds = 0;
                    i = 1;
                }
            }
        }, 0, 10 * 1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 判断程序是否已退到后台
     *
     * @param context 上下文
     * @return 栈顶activity不属于本程序时返回true
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        //获取正在运行的所有任务栈，很多，但是最前面的就是当前正在运行的任务栈，所以把这个任务栈拿出来即可
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (!list.isEmpty()) {
            ComponentName cn = list.get(0).topActivity;
            //获取栈顶的activity所在的包名和本程序的包名是否同一个，是的话，说明程序已经打开，否则说明程序已经退出到后台了
            if (!cn.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
