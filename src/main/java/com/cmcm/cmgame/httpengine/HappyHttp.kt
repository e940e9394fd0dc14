/*
 * Sends requests built by HappyRequest through one shared OkHttp client and reports each outcome
 * to an optional HttpCallback. execute calls onStart first, then checks connectivity and enqueues
 * the call asynchronously. The response goes either to the success handler or to the failure
 * handler. Every path then ends with onComplete. Errors use -101 for no network, -100 for
 * transport, HTTP-status or body-read failures, and -104 for an empty body.
 */
package com.cmcm.cmgame.httpengine

import android.accounts.NetworkErrorException
import android.util.Log
import com.cmcm.cmgame.config.AppInfo
import com.cmcm.cmgame.config.BuildUtils
import com.cmcm.cmgame.config.NetworkUtils
import com.cmcm.cmgame.httpengine.callback.HttpCallback
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import java.io.IOException

object HappyHttp {
    @JvmField val instance = this

    /**
     * Built once, when the object initializes. BuildUtils.isDebug() decides whether the logging
     * interceptor is added.
     */
    private val okHttpClient: OkHttpClient = createOkHttpClient()

    @JvmStatic
    private fun createOkHttpClient(): OkHttpClient =
        when (BuildUtils.isDebug()) {
            false -> {
                OkHttpClient.Builder()
                        .build()
            }
            true -> {
                // In debug builds, full request and response bodies are logged through HttpLogger.
                val loggingInterceptor = HttpLoggingInterceptor(HttpLogger).apply {
                    level = HttpLoggingInterceptor.Level.BODY
                }
                OkHttpClient.Builder()
                        .addInterceptor(loggingInterceptor)
                        .build()
            }
        }

    val READ_CACHE_RET_ARRAY = intArrayOf(
        5101001,
        5001001,
        5101005
    )

    /**
     * Both branches build a POST request. With withCommon true, the "common" key is pre-filled
     * with the ParamBuilder output, so it ends up inside the JSON body.
     */
    fun get(withCommon: Boolean = true): HappyRequest =
        when(withCommon) {
            true -> {
                HappyRequest(Method.POST).addParam("common", ParamBuilder().build())
            }
            false -> {
                HappyRequest(Method.POST)
            }
        }

    fun execute(request: Request, callback: HttpCallback?, cacheMode: Int) {
        val url = request.url().toString()
        callback?.onStart()
        // Connectivity is checked before enqueueing. An offline call therefore fails synchronously
        // on the caller's thread with -101, and OkHttp is never reached.
        if (!NetworkUtils.isNetworkAvailable(AppInfo.getContext())) {
            callback?.onError(-101, NetworkErrorException("No network."))
            callback?.onComplete()
            return
        }
        // enqueue runs the call on OkHttp's dispatcher threads. Every callback method invoked
        // below runs off the caller's thread.
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call?, response: Response?) {
                // A response that is not successful (outside 2xx) is treated as a failure, even
                // though the server answered.
                if (response == null || !response.isSuccessful) {
                    handleResponseFailed(request, response, callback, false)
                } else {
                    handleResponseSuccess(request, response, callback, false)
                }
                callback?.onComplete()
            }

            // This covers network-level failures such as timeouts or refused connections. A null
            // exception is replaced so that onError always receives a throwable.
            override fun onFailure(call: Call?, e: IOException?) {
                callback?.onError(-100, e ?: RuntimeException("Response was failure and IOException was null."))
                callback?.onComplete()
            }
        })
    }

    private fun handleResponseSuccess(
            request: Request,
            response: Response,
            callback: HttpCallback?,
            cacheAvailable: Boolean
    ) {
        // Reading the body as a string consumes it. If reading throws, -100 is reported and the
        // method returns, and onResponse still fires onComplete afterwards.
        val body = try {
            response.body()?.string() ?: ""
        } catch (e: IOException) {
            callback?.onError(-100, e)
            return
        }
        if (body.isNotEmpty()) {
            // The body is passed with two lambdas. The first saves it to the cache under the
            // request URL, but only when cacheAvailable is true. The second reads the cached value
            // for that same URL.
            callback?.onSuccess(body, false, { if (cacheAvailable) saveCache(request.url().toString(), body) }, { readCache(request.url().toString()) }, cacheAvailable)
        } else {
            callback?.onError(-104, RuntimeException("Response's body was empty."))
        }
    }

    private fun handleResponseFailed(
            request: Request,
            response: Response?,
            callback: HttpCallback?,
            cacheAvailable: Boolean
    ) {
        callback?.onError(-100, RuntimeException("Response was failure."))
    }

    private fun readCache(url: String): String {
        return ""
    }

    private fun saveCache(url: String, responseBody: String) {
    }

    /**
     * Writes each interceptor line to Logcat under the tag "OkHttp", using an empty string in
     * place of null.
     */
    private object HttpLogger: HttpLoggingInterceptor.Logger {
        override fun log(message: String?) {
            Log.i("OkHttp", message ?: "")
        }
    }

}
