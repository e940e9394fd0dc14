package com.melredor.pdd.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.melredor.pdd.TestServer;
import com.melredor.pdd.bean.FileInfoModel;
import com.melredor.pdd.callback.ProgressCallback;
import com.melredor.pdd.db.DownloadRecords;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Test
    public void aStoppedDownloadResumesFromItsSavedBytesWithARangeRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:" + TestServer.start() + "/download/daduoduo200.apk";
        byte[] expected;
        try (InputStream in = new URL(url).openStream()) {
            expected = in.readAllBytes();
        }
        int saved = expected.length / 2;

        // what an earlier, stopped download left: half the file and its record
        File file = new File(DownloadManager.DOWNLOAD_DIR, "game.apk");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(expected, 0, saved);
        }
        FileInfoModel record = new FileInfoModel();
        record.setUrl(url);
        record.setFileName("game.apk");
        record.setFileId("7");
        record.setFinished(saved);
        record.setLength(expected.length);
        DownloadRecords.insert(app, record);

        final int[] progress = new int[2];
        DownloadManager manager = DownloadManager.getInstance(app, null);
        manager.setProgressCallback(new ProgressCallback() {
            @Override
            public void onProgress(int finished, int length) {
                progress[0] = finished;
                progress[1] = length;
            }
        });
        manager.startDownloadByUrl(url);
        for (int i = 0; i < 500 && (progress[0] < expected.length || manager.isDownloading(url)); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(Arrays.asList(expected.length, expected.length), Arrays.asList(progress[0], progress[1]));
        assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
        assertEquals(expected.length, DownloadRecords.getByUrl(app, url).getFinished());
    }
}
