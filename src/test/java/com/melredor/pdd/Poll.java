package com.melredor.pdd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

/**
 * Lets request threads answer and the main looper run (100 ms of its clock a step) until a check holds.
 */
public final class Poll {

    /** Steps first, then asks for the value; fails after about half a minute. */
    public static <T> T poll(Callable<T> check) throws Exception {
        // 500 steps with 50 ms real sleeps: about 25 s of wall clock plus the time the checks
        // take.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = check.call();
            if (value != null) {
                return value;
            }
            // The real sleep lets request threads answer, because advancing the looper clock does
            // not run them.
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Checks first, then steps; fails after about half a minute. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        // 1000 rounds with 20 ms sleeps: about 20 s of wall clock plus the looper steps.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Checked once more so a condition met on the last step still passes.
        assertTrue("condition not reached", done.getAsBoolean());
    }
}
