/*
 * Loads a native library, preferring SoFileLoader's copy in the app's files/lib folder. When that
 * fails it falls back to System.loadLibrary.
 */
package com.cm.base.infoc.nativeload;

public class LibraryManager {
    private static LibraryManager instance = new LibraryManager();
    private SoFileLoader soFileLoader = null;
    private boolean ready = false;

    public static LibraryManager getInstance() {
        return instance;
    }

    //加载so 文件
    public void load(String libName) {
        // Returns early once a load has finished and either the system copy was used (loader
        // cleared) or the local file still exists.
        if (ready && (soFileLoader == null || soFileLoader.isLoaded())) {
            return;
        }
        boolean localLoaded = false;//私有目录的so 是否已经加载
        ready = false;
        soFileLoader = new SoFileLoader(libName);

        if (!soFileLoader.load()) {
            System.loadLibrary(libName);
        } else {
            localLoaded = true;
        }
        ready = true;
        soFileLoader.closeZip();
        if (!localLoaded) {
            soFileLoader = null;
        }
    }
}
