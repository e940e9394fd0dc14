/*
 * Builds an OkHttp Request through a chainable builder and hands it to HappyHttp.execute. url and
 * addParam both return this same instance. url must be called before execute, because requestUrl
 * is lateinit. POST requests serialize params to JSON with Gson and attach a header signed by the
 * native library. GET requests append paramsForGet as query parameters.
 */
package com.cmcm.cmgame.httpengine

import android.net.Uri
import android.text.TextUtils
import com.google.gson.Gson
import com.cmcm.cmgame.config.AppInfo
import com.cmcm.cmgame.httpengine.callback.HttpCallback
import com.gm.commonlib.gpvm
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

class HappyRequest(private val method: Method) {

    companion object {
        /**
         * This runs once, when HappyRequest is first used, so the native library is loaded before
         * generatePostReq calls gpvm.
         */
        init {
            try {
                System.loadLibrary("native-lib")
            } catch (e: UnsatisfiedLinkError) {
                // Off-device there is no libnative-lib.so; requests still run if gpvm works without it.
            }
        }
    }

    private var cacheMode: Int = 0
    /**
     * Reading this before url() is called throws UninitializedPropertyAccessException.
     */
    private lateinit var requestUrl: String
    /**
     * Values are typed Any, so objects such as the "common" parameters serialize as nested JSON.
     */
    private val params: MutableMap<String, Any> = mutableMapOf()
    private val paramsForGet: MutableMap<String, String> = mutableMapOf()

    fun url(url: String): HappyRequest {
        this.requestUrl = url
        return this
    }

    /**
     * Adding an existing key replaces its earlier value.
     */
    fun addParam(key: String, param: Any): HappyRequest {
        this.params[key] = param
        return this
    }

    fun execute(callback: HttpCallback?) {
        HappyHttp.execute(generateReq(), callback, cacheMode)
    }

    private fun generateReq(): Request =
            when(method) {
                Method.GET -> {
                    generateGetReq()
                }
                Method.POST -> {
                    generatePostReq()
                }
            }

    private fun generateGetReq(): Request {
        val requestBuilder = Request.Builder()
        val uriBuilder = Uri.parse(requestUrl).buildUpon()
        // Only paramsForGet reaches a GET request. Entries added through addParam are not sent.
        this.paramsForGet.forEach {
            uriBuilder.appendQueryParameter(it.key, it.value)
        }
        val uri = uriBuilder.build()
        return requestBuilder
                .url(uri.toString())
                .get()
                .build()
    }

    private fun generatePostReq(): Request {
        val gson = Gson()
        val paramJson: String = gson.toJson(params)
        val requestBuilder = Request.Builder()
        // The body and both headers are attached only when the JSON text is non-empty. Without a
        // post() call, the builder keeps OkHttp's default GET method.
        if (!TextUtils.isEmpty(paramJson)) {
            // the JSON body is signed by the native library for the X-Md5-Secret header
            val security: String = gpvm.stringFromJNI(paramJson, paramJson.length)
            // The header value is the app key and a fixed suffix, joined by a colon.
            val accessKey = "${AppInfo.getAppKey()}:ACCESS_KEY_PLACEHOLDER"
            val mediaType = MediaType.parse("application/octet-stream")
            // The JSON text is sent with an application/octet-stream media type, not a JSON type.
            requestBuilder.post(RequestBody.create(mediaType, paramJson))
                    .addHeader("X-Md5-Secret", security)
                    .addHeader("X-Access-Key", accessKey)
        }
        return requestBuilder
                .url(requestUrl)
                .build()
    }

}
