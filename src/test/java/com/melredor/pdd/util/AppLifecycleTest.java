package com.melredor.pdd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLifecycleTest {

    @Test
    public void expiredEntriesAreHiddenExceptFromGlobalReadUntilCleared() {
        Context context = RuntimeEnvironment.getApplication();
        AppLifecycle cache = AppLifecycle.getInstance(context);
        String url = "http://h/list?page=1&a=b";
        // The third argument is a lifetime in seconds; -1 stores an entry that has already
        // expired. Keys with query strings and values with newlines must round-trip.
        cache.putInt(url, "{\"fresh\":1}\nline2", 300);
        cache.putInt("stale", "old", -1);
        cache.putString("forever", "kept");
        cache.putString("home", "{\"day\":1}", "2026-12-13");

        assertEquals("{\"fresh\":1}\nline2", cache.getString(url));
        assertNull(cache.getString("stale"));
        // getGlobalString still returns expired entries until start clears them.
        assertEquals("old", cache.getGlobalString("stale"));
        assertEquals("kept", cache.getString("forever"));
        assertNull(cache.getGlobalString("absent"));
        // A tagged entry lives in the instance named by its key and is read by its tag, not from
        // the default instance.
        assertEquals("{\"day\":1}", AppLifecycle.getInstance(context, "home").getString("2026-12-13"));
        assertNull(cache.getString("2026-12-13"));

        // start clears everything: expired, never-expiring and tagged entries alike.
        cache.start();
        assertNull(cache.getGlobalString("stale"));
        assertNull(cache.getString("forever"));
        assertNull(AppLifecycle.getInstance(context, "home").getString("2026-12-13"));
    }
}
