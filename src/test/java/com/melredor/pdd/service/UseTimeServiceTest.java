package com.melredor.pdd.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.melredor.pdd.App;
import com.melredor.pdd.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UseTimeServiceTest {

    @Test
    public void aFullMinuteInTheForegroundIsBroadcastWithIndexOne() throws Exception {
        Field started = App.ForegroundTracker.class.getDeclaredField("startedCount");   // activities earlier tests left started
        started.setAccessible(true);
        // With the count at 0, only this test's MainActivity decides whether the app is in the
        // foreground.
        started.setInt(null, 0);
        final List<String> indexes = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                indexes.add(intent.getStringExtra("index"));
            }
        }, new IntentFilter("com.melredor.pdd.USETIME_BROADCAST"));
        // The service only counts time while an activity is started.
        Robolectric.buildActivity(MainActivity.class).setup();
        ServiceController<UseTimeService> service = Robolectric.buildService(UseTimeService.class).create().startCommand(0, 1);

        // The service ticks on its own timer every 10 s: the first full minute is reached at the sixth tick, about 50 s in.
        for (int i = 0; i < 700 && indexes.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        service.destroy();
        // Exactly one broadcast arrives before destroy stops the timer, and its index is "1".
        assertEquals("[1]", indexes.toString());
    }
}
