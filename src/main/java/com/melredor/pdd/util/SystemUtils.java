package com.melredor.pdd.util;

import android.content.Context;

import java.io.File;

/**
 * Internal cache directory of the app: create() locates it, init() empties it.
 */
public class SystemUtils {

	public static File create(Context context) {
		// This is the app's internal cache directory; the system may delete its files when storage
		// runs low.
		return context.getCacheDir();
	}

	public static void init(File cacheDir) {
		// Everything already in the directory goes, so run this before anything writes cache files
		// that must survive.
		DirectoryCleaner.deleteContents(cacheDir);
	}
}
