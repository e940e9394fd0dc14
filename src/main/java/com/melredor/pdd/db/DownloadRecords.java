package com.melredor.pdd.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.melredor.pdd.bean.FileInfoModel;
import com.melredor.pdd.util.JsonUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Download records by URL. Changes made with saveRecord stay in memory until flushRecords writes
 * them; insert and deleteByUrl write at once.
 */
public class DownloadRecords {

	private static final String PREFS_NAME = "download_records";
	/**
	 * An in-memory copy of every record, shared by all callers. It is null until the first load
	 * and then never reloaded.
	 */
	private static Map<String, FileInfoModel> records;

	/**
	 * Every stored value is a JSON string. An entry that fails to parse is logged and skipped: it
	 * stays in the file but never appears in memory.
	 */
	private static synchronized Map<String, FileInfoModel> load(Context context) {
		if (records == null) {
			records = new HashMap<String, FileInfoModel>();
			for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
				try {
					FileInfoModel model = JsonUtils.parseJsonObject(new JSONObject(String.valueOf(entry.getValue())), FileInfoModel.class);
					if (model != null) {
						records.put(entry.getKey(), model);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return records;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** The record for url, or an empty model (no URL) when there is none. */
	public static synchronized FileInfoModel getByUrl(Context context, String url) {
		// A null url returns an empty model without touching the file.
		FileInfoModel model = url == null ? null : load(context).get(url);
		return model != null ? model : new FileInfoModel();
	}

	public static synchronized boolean exists(Context context, FileInfoModel model) {
		// A model without a URL never counts as existing.
		return model.getUrl() != null && load(context).containsKey(model.getUrl());
	}

	public static synchronized void insert(Context context, FileInfoModel model) {
		saveRecord(context, model);
		prefs(context).edit().putString(model.getUrl(), JsonUtils.toJson(model)).apply();
	}

	public static synchronized void saveRecord(Context context, FileInfoModel model) {
		if (model.getUrl() != null) {
			load(context).put(model.getUrl(), model);
		}
	}

	public static synchronized void flushRecords(Context context) {
		SharedPreferences.Editor editor = prefs(context).edit();
		// Every cached record is rewritten, not only the changed ones. Nothing is removed here, so
		// only deleteByUrl deletes from the file.
		for (Map.Entry<String, FileInfoModel> entry : load(context).entrySet()) {
			editor.putString(entry.getKey(), JsonUtils.toJson(entry.getValue()));
		}
		// apply writes in the background; the memory copy is already current.
		editor.apply();
	}

	public static synchronized void deleteByUrl(Context context, String url) {
		load(context).remove(url);
		// The record is removed from both memory and the file, so a later flush cannot bring it
		// back.
		prefs(context).edit().remove(url).apply();
	}
}
