package com.melredor.pdd.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdCloseUtilTest {

    private static final long HOUR = 3600 * 1000L;

    /** Stores value as marked at the given time, as markClosed would have then. */
    private static void markedAt(Context context, String key, String value, long time) {
        // The flag is a JSON object mapping the value to the time it was marked, in ms. commit
        // writes it synchronously so the next read sees it.
        context.getSharedPreferences("ad_close_flags", Context.MODE_PRIVATE).edit()
                .putString(key, "{\"" + value + "\":" + time + "}").commit();
    }

    @Test
    public void closedValuesStayClosedForTheirIntervalAndOneDayKeyOnlyToday() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(AdCloseUtil.isClosed(context, "ads", "a1"));
        assertTrue(AdCloseUtil.markClosed(context, "ads", "a1"));
        // Marking a value that is already closed returns false.
        assertFalse(AdCloseUtil.markClosed(context, "ads", "a1"));
        assertTrue(AdCloseUtil.isClosed(context, "ads", "a1"));
        assertFalse(AdCloseUtil.isClosed(context, "ads", "a2"));
        assertFalse(AdCloseUtil.isClosed(context, "other", "a1"));

        markedAt(context, "banner", "b1", System.currentTimeMillis() - 2 * HOUR);
        // The interval is in hours, written as a string. A mark 2 hours old is closed for "3" and
        // open again for "1.5"; "" means it never reopens.
        assertTrue(AdCloseUtil.isClosed(context, "banner", "b1", "3"));
        assertFalse(AdCloseUtil.isClosed(context, "banner", "b1", "1.5"));
        assertTrue(AdCloseUtil.isClosed(context, "banner", "b1", ""));
        assertTrue(AdCloseUtil.markClosed(context, "banner", "b1", "1"));   // interval over: marked again, now
        assertTrue(AdCloseUtil.isClosed(context, "banner", "b1", "1"));

        // Under data_save_for_one_day, a mark 25 hours old belongs to an earlier day and no longer
        // counts. Any other key keeps it closed.
        markedAt(context, "data_save_for_one_day", "d1", System.currentTimeMillis() - 25 * HOUR);
        assertFalse(AdCloseUtil.isClosed(context, "data_save_for_one_day", "d1"));
        assertTrue(AdCloseUtil.markClosed(context, "data_save_for_one_day", "d1"));
        assertTrue(AdCloseUtil.isClosed(context, "data_save_for_one_day", "d1"));
        markedAt(context, "kept", "d1", System.currentTimeMillis() - 25 * HOUR);
        assertTrue(AdCloseUtil.isClosed(context, "kept", "d1"));
    }
}
