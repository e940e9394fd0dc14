/*
 * Loads the native library at most once per process through LibraryManager, using double-checked
 * locking on a volatile flag.
 */
package com.cm.base.infoc.nativeload;

public class LibraryLoader {
    private static volatile boolean loaded = false;
    private static Object lock = new Object();

    public static boolean loadCmBaseInfoc(boolean isAsync) {
        if (loaded) {
            return true;
        }

        synchronized (lock) {
            if (!loaded) {
                boolean ret = false;
                try {
                    LibraryManager.getInstance().load("CMBaseInfoc");
                    ret = true;
                } catch (Exception | Error e) {
                }
                loaded = ret;
            }
        }

        return loaded;
    }
}
