/*
 * Tracks downloads by URL in a map of FileInfoModel tasks, starting a DownloadThread for each and
 * asking it to stop by setting the model's stop flag. DownloadRecords holds the persisted state:
 * startDownloadByUrl and loadTaskInfo read from it, and restoreTask inserts into it.
 * restartDownload deletes both the record and the downloaded file before starting again from zero.
 * One shared instance comes from getInstance.
 */
package com.melredor.pdd.download;

import android.content.Context;

import com.melredor.pdd.bean.ConstData;
import com.melredor.pdd.bean.FileInfoModel;
import com.melredor.pdd.callback.ProgressCallback;
import com.melredor.pdd.db.DownloadRecords;
import com.melredor.pdd.download2.DownloadThread;
import com.melredor.pdd.util.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownloadManager {

	private static DownloadManager instance;
	/**
	 * Directory where restartDownload looks for the downloaded file to delete.
	 */
	public static String DOWNLOAD_DIR = ConstData.FILE_APK_DOWNLOAD;

	private Context context;
	private ProgressCallback progressCallback;
	/**
	 * Keyed by URL, so a later task for the same URL replaces the earlier entry, and stop calls
	 * then reach only the newest model.
	 */
	private Map<String, FileInfoModel> tasks = new HashMap<String, FileInfoModel>();

	public DownloadManager(Context ctx, ProgressCallback progressCallback) {
		this.progressCallback = progressCallback;
		this.context = ctx;
	}

	public void setProgressCallback(ProgressCallback progressCallback) {
		this.progressCallback = progressCallback;
	}

	/**
	 * Only the first call creates the instance; later calls return it and ignore their context and
	 * callback, so setProgressCallback is the way to change the callback.
	 */
	public static synchronized DownloadManager getInstance(Context mCtx, ProgressCallback progressCallback) {
		if (null == instance) {
			synchronized (DownloadManager.class) {
				if (null == instance) {
					instance = new DownloadManager(mCtx, progressCallback);
				}
			}
		}
		return instance;
	}

	public void startDownloadByUrl(String mUrl) {
		FileInfoModel m = DownloadRecords.getByUrl(context, mUrl);
		tasks.put(mUrl, m);
		new DownloadThread(tasks.get(mUrl), context, progressCallback).start();
	}

	public void startDownload(FileInfoModel fModel) {
		if (null == fModel) {
			return;
		}
		tasks.put(fModel.getUrl(), fModel);
		new DownloadThread(fModel, context, progressCallback).start();
	}

	public void stopDownload(String url) {
		if (tasks.size() > 0) {
			FileInfoModel s = tasks.get(url);
			if (null != s) {
				s.setStop(true);
			}
		}
	}

	public void stopAll() {
		if (tasks.size() > 0) {
			for (String key : tasks.keySet()) {
				FileInfoModel s = tasks.get(key);
				if (null != s) {
					s.setStop(true);
				}
			}
		}
	}

	/**
	 * Sets the stop flag and deletes the file, then clears the record, resets finished to 0 and
	 * starts the same model again.
	 */
	public void restartDownload(String url) {
		stopDownload(url);
		try {
			File file = new File(DOWNLOAD_DIR, tasks.get(url).getFileName());
			if (file.exists()) {
				file.delete();
			}
			// Gives the stopped thread 100 ms before the record is deleted and the model
			// restarted.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		FileInfoModel m = tasks.get(url);
		DownloadRecords.deleteByUrl(context, url);
		m.setStop(false);
		m.setFinished(0);
		startDownload(m);
	}

	public boolean isDownloading(String url) {
		FileInfoModel s = tasks.get(url);
		return null != s && s.isDownLoading();
	}

	/**
	 * With no stored record, inserts one and tracks the given model. Otherwise it tracks the
	 * stored copy, but only if the URL is not tracked yet, so an entry already in the map is kept.
	 */
	public void restoreTask(FileInfoModel finfo) {
		if (!DownloadRecords.exists(context, finfo)) {
			DownloadRecords.insert(context, finfo);
			tasks.put(finfo.getUrl(), finfo);
		} else {
			FileInfoModel fileInfo = DownloadRecords.getByUrl(context, finfo.getUrl());
			if (!tasks.containsKey(finfo.getUrl())) {
				tasks.put(finfo.getUrl(), fileInfo);
			}
		}
	}

	/**
	 * Returns the stored record for the model's URL, or null when that record's URL is blank.
	 */
	public FileInfoModel loadTaskInfo(FileInfoModel finfo) {
		FileInfoModel f = DownloadRecords.getByUrl(context, finfo.getUrl());
		if (StringUtils.isBlankOrNull(f.getUrl())) {
			return null;
		}
		return f;
	}

}
