package com.melredor.pdd.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Collections;
import java.util.HashMap;

/**
 * Disk cache of strings with optional expiry, one file per key under the app cache directory.
 * getString honours the expiry; getGlobalString also returns expired content (fallback when the
 * network fails). A named instance keeps its entries in a sub-directory of that name.
 */
public class AppLifecycle {

	private static final String DIR_NAME = "data_cache";
	/**
	 * There is one instance per directory path, so all access to a directory shares one lock: the
	 * synchronized methods lock the instance.
	 */
	private static final HashMap<String, AppLifecycle> instances = new HashMap<String, AppLifecycle>();

	private final Context context;
	private final File dir;

	private AppLifecycle(Context context, File dir) {
		this.context = context;
		this.dir = dir;
	}

	public static AppLifecycle getInstance(Context context) {
		return get(context, new File(context.getCacheDir(), DIR_NAME));
	}

	public static AppLifecycle getInstance(Context context, String name) {
		// Entry files are bare hashes. The "named_" prefix keeps named sub-directories from
		// colliding with them.
		return get(context, new File(new File(context.getCacheDir(), DIR_NAME), "named_" + fileName(name)));
	}

	private static synchronized AppLifecycle get(Context context, File dir) {
		AppLifecycle cache = instances.get(dir.getPath());
		if (cache == null) {
			// The application context is stored because instances live in a static map for the
			// whole process.
			cache = new AppLifecycle(context.getApplicationContext(), dir);
			instances.put(dir.getPath(), cache);
		}
		return cache;
	}

	/** MD5 hex of the key (keys are often full URLs). */
	private static String fileName(String key) {
		return AppUtils.md5(Collections.singletonList(String.valueOf(key)));
	}

	/** Empties the cache (the "clear cache" of the settings screen). */
	public synchronized void start() {
		// Named sub-directories sit inside the default directory and are deleted too, without
		// their own instances' locks.
		DirectoryCleaner.deleteContents(dir);
	}

	/** Stores value without expiry. */
	public void putString(String key, String value) {
		write(key, value, -1);
	}

	/** Stores value under tag in the cache named key. */
	public void putString(String key, String value, String tag) {
		// Here key names the sub-cache, and tag is the entry key within it.
		getInstance(context, key).putString(tag, value);
	}

	/** Stores value for the given number of seconds. */
	public void putInt(String key, String value, int seconds) {
		// The 1000L keeps the product in long. In int it would overflow beyond 2,147,483 seconds,
		// about 24.8 days.
		write(key, value, System.currentTimeMillis() + seconds * 1000L);
	}

	/** The value, or null when absent or expired. */
	public String getString(String key) {
		return read(key, false);
	}

	/** The value even when expired, or null when absent. */
	public String getGlobalString(String key) {
		return read(key, true);
	}

	private synchronized void write(String key, String value, long expiry) {
		// The cache directory can be removed along with the app cache, so it is recreated on every
		// write.
		dir.mkdirs();
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(new File(dir, fileName(key))), "UTF-8");
			// The file layout is a first line with the expiry in epoch millis (-1 for never), then
			// the value verbatim. The value may contain newlines.
			writer.write(expiry + "\n");
			writer.write(value);
		} catch (Exception e) {
			LogUtils.logException(e);
		} finally {
			CloseUtils.close(writer);
		}
	}

	private synchronized String read(String key, boolean ignoreExpiry) {
		File file = new File(dir, fileName(key));
		if (!file.isFile()) {
			return null;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			// An empty or unparseable first line throws, and the entry reads as absent.
			long expiry = Long.parseLong(reader.readLine());
			if (!ignoreExpiry && expiry != -1 && expiry < System.currentTimeMillis()) {
				return null;
			}
			StringBuilder builder = new StringBuilder();
			char[] buffer = new char[4096];
			int len;
			while ((len = reader.read(buffer)) != -1) {
				builder.append(buffer, 0, len);
			}
			return builder.toString();
		} catch (Exception e) {
			return null;
		} finally {
			CloseUtils.close(reader);
		}
	}
}
