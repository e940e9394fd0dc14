package com.cmcm.cmgame.httpengine.callback

/**
 * Callbacks of one HappyHttp request, in order onStart, onSuccess or onError, onComplete; all may
 * come on an OkHttp worker thread. onStart, onComplete and cancel map to onBefore, onFinish and
 * destroy.
 */
interface HttpCallback {
    /**
     * These defaults forward to the older names. Implementers override onBefore, onFinish and
     * destroy instead.
     */
    fun onStart() = onBefore()

    fun onBefore()

    fun onSuccess(
        json: String,
        isCache: Boolean,
        writeCache: () -> Unit,
        readCache: () -> String,
        hasCache: Boolean
    )

    fun onError(code: Int, e: Exception)

    fun onComplete() = onFinish()

    fun onFinish()

    fun cancel() = destroy()

    fun destroy()
}
