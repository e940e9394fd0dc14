/*
 * Android Handler base that keeps its Context only through a WeakReference, so the handler itself
 * does not hold the context reachable; subclasses put their logic in onMessage.
 */
package com.melredor.pdd.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakContextHandler extends Handler {

    private WeakReference<Context> contextRef;

    public WeakContextHandler(Context context) {
        this.contextRef = new WeakReference<Context>(context);
    }

    @Override
    public void handleMessage(Message msg) {

        // Messages are dropped once the context has been collected
        if (contextRef.get() != null) {
            onMessage(msg);
        }
    }

    /**
     * Subclass hook, called on this handler's looper thread.
     */
    public abstract void onMessage(Message msg);
}
