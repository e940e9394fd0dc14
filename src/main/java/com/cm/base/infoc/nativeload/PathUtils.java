package com.cm.base.infoc.nativeload;

import android.app.Application;

import java.io.File;

public class PathUtils {

    /**
     * The app's private data directory (/data/data/<package>).
     */
    public static File getDataDir(Application application) {
        return new File(application.getApplicationInfo().dataDir);
    }

    /**
     * Adds a trailing "/" when missing.
     */
    public static String toDirPath(String path) {
        // For example, "/a/b" becomes "/a/b/" and "/a/b/" is returned unchanged.
        return path.endsWith("/") ? path : path + "/";
    }
}
