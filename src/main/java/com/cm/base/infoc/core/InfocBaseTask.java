package com.cm.base.infoc.core;

import android.content.ContentValues;

import com.cm.base.infoc.InfocCore;

/**
 * Base of reporting tasks: a task gets requests in handleRequest and sends them on.
 */
public abstract class InfocBaseTask {
    protected AsyncWorker<TaskResult> worker;

    public abstract void handleRequest(Request request);

    public enum RequestType {
        /**
         * The constant's name is the value sent, so renaming it changes the reported text.
         */
        REP_PRIVATE_DATA
    }

    public static class TaskResult {
        public int type;
        public Request request;
    }

    /**
     * A row to report.
     */
    public static class Request {
        private final ContentValues values;

        public Request(ContentValues values) {
            this.values = values;
        }

        /**
         * Queues the row tagged with its request type; the callback, if any, is told whether it was
         * queued.
         */
        public void send(RequestType type, boolean notifyService, AsyncWorker.Callback<Boolean> callback) {
            // This writes into the caller's ContentValues, replacing any earlier "request_type".
            values.put("request_type", type.name());
            boolean queued = InfocCore.getInstance().insert(values, notifyService);
            // The callback runs even for a dropped row, and then gets false.
            if (callback != null) {
                callback.onResult(queued);
            }
        }
    }
}
