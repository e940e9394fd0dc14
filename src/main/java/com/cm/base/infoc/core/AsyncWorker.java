package com.cm.base.infoc.core;

/**
 * Worker of a reporting task, built with a timeout (ms) and a result callback. Nothing runs a
 * worker here (ControllerConfig, the only task, is never started), so the builder keeps neither.
 */
public class AsyncWorker<T> {
    public interface Callback<T> {
        void onResult(T result);
    }

    public static class Builder<T> {
        public Builder<T> setTimeout(int timeout) {
            return this;
        }

        /**
         * Fixes the result type, so a builder made with a bare diamond takes the callback's type.
         */
        public <R> Builder<R> setCallback(Callback<R> callback) {
            // Returns a new builder rather than this one, typed by the callback.
            return new Builder<>();
        }

        public AsyncWorker<T> build() {
            // The worker holds no timeout or callback, whatever was set.
            return new AsyncWorker<>();
        }
    }
}
