/*
 * Turns raw JSON responses into typed callbacks that run on the main thread. The HTTP layer calls
 * onBefore, then onSuccess or onError, then onFinish; each one posts the stored lambda to a
 * main-looper Handler and prints any exception the lambda throws. onSuccess first parses the
 * response envelope. On code 0 it either creates the marker class or parses the whole JSON into
 * the bean. For listed error codes, when a cache exists, it swaps in the cached JSON and parses
 * again. Construction registers the callback with HttpCallbackManager for hosts of the three
 * allowed kinds, and onFinish unregisters it.
 */
package com.cmcm.cmgame.httpengine.callback

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.cmcm.cmgame.httpengine.CacheMarker
import com.cmcm.cmgame.httpengine.HappyHttp
import com.cmcm.cmgame.httpengine.HttpCallbackManager
import com.cmcm.cmgame.httpengine.Instantiator
import com.cmcm.cmgame.httpengine.ResponseEnvelope

/**
 * des:api接口回调，bean只是Class<*>对象
 */
open class SimHttpCallback<DataBean>(private val clazz: Class<DataBean>, private val host: Any) :
    HttpCallback {
    /**
     * Subclasses can read this lambda, but only setSuccessCallback can replace it; the Boolean
     * argument tells whether the data came from the cache.
     */
    protected var successCallback: ((DataBean, isCache: Boolean) -> Unit)? = null
        private set
    private var errorCallback: ((code: Int, e: Exception) -> Unit)? = null
    private var beforeCallback: (() -> Unit)? = null
    private var finishCallback: (() -> Unit)? = null
    private var startTime = System.currentTimeMillis()
    /**
     * Every user lambda runs on the UI thread, whichever thread the HTTP layer calls from.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onBefore() {
        mainHandler.post{
            try {
                beforeCallback?.invoke()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onSuccess(
        json: String,
        isCache: Boolean,
        writeCache: () -> Unit,
        readCache: () -> String,
        hasCache: Boolean
    ) {
        // theCache and theJson start with the network values and are replaced once cached JSON is
        // read in.
        var needRead = false
        var theCache = isCache
        var theJson = json
        // For selected error codes the cached response is read and parsed once more
        do {
            needRead = false
            try {
                val jsonParser = Gson()
                // If apiResponse is null, the let block is skipped, nothing is reported and the
                // loop ends.
                jsonParser.fromJson(theJson, ResponseEnvelope::class.java).apiResponse?.let {
                    if (it.code == 0) {
                        // For CacheMarker a fresh instance is created instead of mapping the body.
                        if (clazz == CacheMarker::class.java) {
                            val ret = Instantiator.newInstance<DataBean>(clazz)
                            mainHandler.post{
                                try {
                                    successCallback?.invoke(ret, theCache)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } else {
                            // The whole JSON text is parsed into clazz, not just the apiResponse
                            // part.
                            val list = jsonParser.fromJson(theJson, clazz)
                            mainHandler.post{
                                try {
                                    successCallback?.invoke(list, theCache)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                        // Only network data is written to the cache, so cached data is never
                        // written back; return ends the loop.
                        if (!theCache) writeCache()
                        return
                    } else {
                        // Example: if a code is in READ_CACHE_RET_ARRAY and hasCache is true, the
                        // cached JSON is read and parsed on the next pass, and success then
                        // reports isCache true. An empty cache string ends the call with no
                        // callback.
                        if (hasCache && it.code in HappyHttp.instance.READ_CACHE_RET_ARRAY) {
                            theJson = readCache()
                            if (theJson.isEmpty()) return
                            theCache = true
                            needRead = true
                        } else {
                            onError(it.code, Exception(it.message))
                        }
                    }
                }
            } catch (e: Exception) {
                // Failures from Gson's JsonParseException, JsonIOException and JsonSyntaxException
                // report -104; any other exception reports -100.
                when (e) {
                    is JsonParseException, is JsonIOException, is JsonSyntaxException -> onError(
                        -104,
                        e
                    )
                    else -> onError(-100, e)
                }
            }
        } while (needRead)
    }

    override fun onError(code: Int, e: Exception) {
        mainHandler.post{
            try {
                errorCallback?.invoke(code, e)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    override fun onFinish() {
        mainHandler.post{
            try {
                finishCallback?.invoke()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // finally removes the callback from the manager even when the finish lambda
                // throws.
                HttpCallbackManager.instance.unregister(host, this@SimHttpCallback)
            }
        }
    }

    /**
     * Posted runnables read these fields only when they run, so any that are still pending do
     * nothing after this.
     */
    override fun destroy() {
        errorCallback = null
        successCallback = null
        finishCallback = null
        beforeCallback = null
    }

    /**
     * The setters return this so calls can be chained.
     */
    fun setSuccessCallback(block: (DataBean, Boolean) -> Unit): SimHttpCallback<DataBean> {
        successCallback = block
        return this
    }

    fun setErrorCallback(block: (code: Int, e: Exception) -> Unit): SimHttpCallback<DataBean> {
        errorCallback = block
        return this
    }

    fun setFinishCallback(block: () -> Unit): SimHttpCallback<DataBean> {
        finishCallback = block
        return this
    }

    init {
        // Registration ties this callback to the host's lifecycle in the manager.
        if (host is Activity || host is Fragment || host is HttpCallbackManager.NaturalLife) {
            HttpCallbackManager.instance.register(host, this)
        } else {
            RuntimeException("Host just can be Activity、Fragment or NaturalLife.")
        }
    }
}
