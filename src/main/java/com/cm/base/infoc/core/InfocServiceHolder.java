package com.cm.base.infoc.core;

import android.content.ContentValues;
import android.os.RemoteException;

/**
 * Holds the reporting service, a queue of rows (InfocService, made by InfocCore.init); null until then.
 */
public class InfocServiceHolder {
    /**
     * Volatile, so a service set by init on one thread is seen by readers on other threads.
     */
    public static volatile IInfocService service;

    public interface IInfocService {
        /** Tells the service new rows are waiting. */
        void notifyChange() throws RemoteException;

        boolean hasItem() throws RemoteException;

        /** Takes the next batch of rows as JSON. */
        String getJson() throws RemoteException;

        int insert(ContentValues values) throws RemoteException;
    }
}
