package com.melredor.pdd.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scan screen after five minutes without activity, so an idle camera does not drain
 * the battery. Each onActivity() starts the five minutes over.
 */
public final class CaptureWatcher {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask;

    public CaptureWatcher(final Activity activity) {
        finishTask = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        // The countdown starts with the watcher.
        onActivity();
    }

    public void onActivity() {
        // Removing first keeps only one finish pending at a time.
        handler.removeCallbacks(finishTask);
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        // Call this when the screen closes. Otherwise finish runs on it later, and the posted task
        // holds the activity until then.
        handler.removeCallbacks(finishTask);
    }
}
