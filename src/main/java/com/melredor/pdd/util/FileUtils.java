package com.melredor.pdd.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * File helpers: APK install, content-URI paths, and background image downloads.
 */
public class FileUtils {

	/** Suffix after the package name of the FileProvider authority declared in the manifest. */
	private static final String FILE_PROVIDER_SUFFIX = ".fileprovider";

	/** Opens the system installer for the APK at path; false when the file is missing or no installer starts. */
	public static boolean installApk(String path, Context context) {
		try {
			File file = new File(path);
			if (!file.exists()) {
				return false;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// This flag is required when context is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri uri;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				uri = FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER_SUFFIX, file);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} else {
				uri = Uri.fromFile(file);
			}
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			// If no activity handles the intent, the exception is caught and false is returned.
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			LogUtils.logException(e);
			return false;
		}
	}

	/** File-system path of a file:, media content: or media document URI; null when not found. */
	public static String getPathFromUri(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)
				&& "com.android.providers.media.documents".equals(uri.getAuthority())) {
			// Document id "image:42" -> row 42 of the images table.
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			// Any type other than video or audio is looked up in the images table.
			Uri contentUri = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
					: "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
					: MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			// This expects "type:number". A document id without a numeric part after ':' throws
			// here and is not caught.
			return queryDataColumn(context, ContentUris.withAppendedId(contentUri, Long.parseLong(split[1])));
		}
		return queryDataColumn(context, uri);
	}

	private static String queryDataColumn(Context context, Uri uri) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				// The cursor is closed in finally on every path, including when
				// getColumnIndexOrThrow throws.
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** Content length the server reports for url, or -1 when unknown. */
	public static long getUrlContentLength(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("HEAD");
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			// Reading the header performs the HEAD request. A server that sends no Content-Length,
			// such as a chunked response, gives -1.
			String length = connection.getHeaderField("Content-Length");
			return length == null ? -1 : Long.parseLong(length);
		} catch (Exception e) {
			return -1;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Downloads the given URLs into a directory, each file named after the last segment of its
	 * URL; the listener gets true when all were saved.
	 */
	public static class CopyFilesTask extends AsyncTask<String, Void, Boolean> {

		public interface OnResultListener {
			void onResult(Boolean success);
		}

		private final String dir;
		private OnResultListener listener;

		public CopyFilesTask(String dir) {
			this.dir = dir;
		}

		public void setListener(OnResultListener listener) {
			this.listener = listener;
		}

		@Override
		protected Boolean doInBackground(String... urls) {
			try {
				AppUtils.makeDirs(new File(dir));
				for (String url : urls) {
					// dir is concatenated without a separator, so it must end with "/". URLs with
					// the same last segment overwrite each other.
					File file = new File(dir + StringUtils.lastPathSegment(url));
					AppUtils.downloadFile(url, file.getPath());
					// The first failure stops the loop. Files saved before it stay on disk and
					// have already been passed to onSaved.
					onSaved(file);
				}
				// An empty URL list reports success.
				return true;
			} catch (Exception e) {
				LogUtils.logException(e);
				return false;
			}
		}

		/** Called on the background thread for each file saved. */
		protected void onSaved(File file) {
		}

		@Override
		protected void onPostExecute(Boolean success) {
			if (listener != null) {
				listener.onResult(success);
			}
		}
	}

	/**
	 * Downloads the given URLs into a directory, adds them to the media library and shows
	 * okToast, or failToast when any of them fails.
	 */
	public static class DownloadFilesTask extends CopyFilesTask {

		private final Context context;
		private final String okToast;
		private final String failToast;

		public DownloadFilesTask(String dir, Context context, String okToast, String failToast) {
			super(dir);
			// The application context is kept because the task may outlive the activity that
			// started it.
			this.context = context.getApplicationContext();
			this.okToast = okToast;
			this.failToast = failToast;
		}

		@Override
		protected void onSaved(File file) {
			// This broadcast asks the media scanner to add the file to the media library.
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// This override replaces the parent's, so a listener set on this task is never called.
			ToastUtils.showToast(context, success ? okToast : failToast);
		}
	}
}
