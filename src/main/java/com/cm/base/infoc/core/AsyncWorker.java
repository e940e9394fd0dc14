package com.cm.base.infoc.core;

/**
 * Worker of a reporting task: how long a job may take (ms) and who gets its result.
 */
public class AsyncWorker<T> {
    private final int timeout;
    private final Callback<T> callback;

    private AsyncWorker(int timeout, Callback<T> callback) {
        this.timeout = timeout;
        this.callback = callback;
    }

    public interface Callback<T> {
        void onResult(T result);
    }

    public static class Builder<T> {
        private int timeout;
        private Callback<T> callback;

        public Builder<T> setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        /**
         * Fixes the result type, so a builder made with a bare diamond takes the callback's type.
         */
        public <R> Builder<R> setCallback(Callback<R> callback) {
            Builder<R> builder = new Builder<>();
            builder.timeout = timeout;
            builder.callback = callback;
            return builder;
        }

        public AsyncWorker<T> build() {
            return new AsyncWorker<>(timeout, callback);
        }
    }
}
