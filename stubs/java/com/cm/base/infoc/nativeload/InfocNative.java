// Stand-in for the Java face of the native reporting core, libCMBaseInfoc.so, which can't be had.
// Like the core, it is started with the InfocBaseCallback (InfocDelegate) and, each time the
// reporting service is told of new rows, reads them through that callback (hasItem, getJson) on its
// own thread and posts each JSON batch to <reportHost>/infoc/report. A batch that can't be posted is
// dropped. The real core's address, wire format and retries live in the library and are not known.
package com.cm.base.infoc.nativeload;

import android.text.TextUtils;
import android.util.Log;

import com.cm.base.infoc.core.InfocBaseCallback;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class InfocNative {
    /** Scheme and host of the upload address. */
    private static volatile String reportHost = "https://report-host.example";
    private static InfocBaseCallback callback;
    private static boolean changed;
    private static Thread reader;

    public static synchronized void init(InfocBaseCallback cb) {
        callback = cb;
        if (reader == null) {
            reader = new Thread(InfocNative::read, "CMBaseInfoc");
            reader.setDaemon(true);
            reader.start();
        }
    }

    public static synchronized void notifyChange() {
        changed = true;
        InfocNative.class.notifyAll();
    }

    private static void read() {
        while (true) {
            InfocBaseCallback cb;
            synchronized (InfocNative.class) {
                while (!changed) {
                    try {
                        InfocNative.class.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                changed = false;
                cb = callback;
            }
            while (cb.hasItem()) {
                String json = cb.getJson();
                if (!TextUtils.isEmpty(json)) {
                    post(json);
                }
            }
        }
    }

    private static void post(String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(reportHost + "/infoc/report").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            if (code != HttpURLConnection.HTTP_OK) {
                Log.w("infoc_log", "batch refused: " + code);
            }
        } catch (IOException e) {
            Log.w("infoc_log", "batch not posted: " + e);
        }
    }
}
