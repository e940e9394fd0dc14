package com.melredor.pdd.util;

import android.content.Context;

import java.io.File;

/**
 * Empties the app's external cache directory and any further directories given.
 */
public class DirectoryCleaner {

	public static void clean(Context context, String[] extraDirs) {
		deleteContents(context.getExternalCacheDir());
		if (extraDirs != null) {
			for (String path : extraDirs) {
				deleteContents(new File(path));
			}
		}
	}

	/** Deletes everything inside dir, keeping dir itself. */
	static void deleteContents(File dir) {
		// listFiles gives null for a missing path or a non-directory, and nothing is deleted then.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Children are removed first because File.delete fails on a non-empty directory.
				deleteContents(file);
			}
			file.delete();
		}
	}
}
