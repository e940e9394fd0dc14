/*
 * Static holder for the shared PreferenceStore; it stays null until setStorage is called.
 */
package com.cmcm.cmgame.config;

public class StorageProvider {

    private static PreferenceStore storage;

    public static void setStorage(PreferenceStore storageParm) {
        storage = storageParm;
    }

    public static PreferenceStore getStorage() {
        return storage;
    }
}
