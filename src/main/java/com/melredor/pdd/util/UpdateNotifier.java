package com.melredor.pdd.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file on a background thread while a notification shows the progress; when done the
 * notification opens the given intent (the installer).
 */
public class UpdateNotifier {

	/**
	 * Changing this id creates a new channel; user settings on the old channel do not carry over.
	 */
	private static final String CHANNEL_ID = "app_update";

	public interface DownloadCallback {
		void onFailure(Throwable error, int code, String message);

		void onSuccess(File file, Context context);
	}

	private final Context context;
	private final int notifyId;
	private final NotificationManager manager;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public UpdateNotifier(Context context, int notifyId) {
		this.context = context;
		this.notifyId = notifyId;
		this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From Android O the channel's importance, not setDefaults, decides sound and
			// vibration. IMPORTANCE_LOW makes no sound. Creating an existing channel again does
			// not reset it.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "更新", NotificationManager.IMPORTANCE_LOW));
		}
	}

	/**
	 * Starts the download of url to savePath; sound, vibrate and lights select the notification
	 * defaults. The callback runs on the main thread.
	 */
	public void download(final PendingIntent doneIntent, int icon, String ticker, String title, String content,
						 boolean sound, boolean vibrate, boolean lights, final String url, final String savePath,
						 final DownloadCallback callback) {
		int defaults = (sound ? Notification.DEFAULT_SOUND : 0) | (vibrate ? Notification.DEFAULT_VIBRATE : 0)
				| (lights ? Notification.DEFAULT_LIGHTS : 0);
		// Ongoing keeps the notification from being swiped away during the download. OnlyAlertOnce
		// stops every progress update from alerting again.
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(icon)
				.setTicker(ticker)
				.setContentTitle(title)
				.setContentText(content)
				.setDefaults(defaults)
				.setOngoing(true)
				.setOnlyAlertOnce(true)
				.setProgress(100, 0, false);
		manager.notify(notifyId, builder.build());
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				InputStream in = null;
				OutputStream out = null;
				try {
					connection = (HttpURLConnection) new URL(url).openConnection();
					// 10 s to connect and 30 s per read; a timeout ends in fail() with code -1.
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(30000);
					int code = connection.getResponseCode();
					// Any status other than 200 fails with the HTTP code and a null error,
					// including a redirect HttpURLConnection does not follow itself.
					if (code != HttpURLConnection.HTTP_OK) {
						fail(builder, callback, null, code, connection.getResponseMessage());
						return;
					}
					// -1 when the server sends no length or the length exceeds int range; the
					// percent then stays 0 until the end.
					long total = connection.getContentLength();
					final File file = new File(savePath);
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					in = connection.getInputStream();
					out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					long done = 0;
					int lastPercent = 0;
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						done += len;
						// The multiplication is done in long so large files do not overflow. For
						// example, 500,000 of 2,000,000 bytes gives 25.
						int percent = total > 0 ? (int) (done * 100 / total) : 0;
						// Notifies only when the percent rises, at most 100 updates instead of one
						// per 8 KB buffer.
						if (percent > lastPercent) {
							lastPercent = percent;
							builder.setProgress(100, percent, total <= 0);
							manager.notify(notifyId, builder.build());
						}
					}
					out.flush();
					// After the download the notification can be dismissed, drops the progress
					// bar, and opens doneIntent when tapped.
					builder.setOngoing(false).setAutoCancel(true).setProgress(0, 0, false)
							.setContentText("下载完成，点击安装").setContentIntent(doneIntent);
					manager.notify(notifyId, builder.build());
					// Callbacks are posted to the main thread because this runs on the download
					// thread.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(file, context);
						}
					});
				} catch (Exception e) {
					// For exceptions the code is -1 and the error is set.
					fail(builder, callback, e, -1, e.getMessage());
				} finally {
					// Runs on every path, including the early return on a bad status.
					CloseUtils.close(in);
					CloseUtils.close(out);
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}).start();
	}

	private void fail(NotificationCompat.Builder builder, final DownloadCallback callback, final Throwable error,
					  final int code, final String message) {
		// Replaces the progress notification with a dismissible failure notice.
		builder.setOngoing(false).setAutoCancel(true).setProgress(0, 0, false).setContentText("下载失败");
		manager.notify(notifyId, builder.build());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(error, code, message);
			}
		});
	}
}
