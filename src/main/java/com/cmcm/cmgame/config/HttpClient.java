/*
 * Sends a request synchronously with OkHttp and returns the response body as a string. The query
 * map becomes a query string, and an optional JSON body and Authorization header are added. An
 * IOException leaves the method unchecked through rethrow. The calling thread blocks until the
 * whole body is read.
 */
package com.cmcm.cmgame.config;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient {

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    public static String post(String path, Map<String, Object> params, String json) {
        return post(path, params, json, null);
    }

    public static String post(String path, Map<String, Object> params, String json, String authorization) {
        if (params != null) {
            path = appendQueryParams(params, path);
        }
        Log.d("HttpUtil", "post: url=" + path + " json=" + json);

        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        // With no JSON the builder gets no body, so OkHttp's default GET is sent despite the
        // method name.
        if (!TextUtils.isEmpty(json)) {
            RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json);
            builder.post(body);
        }
        if (!TextUtils.isEmpty(authorization)) {
            builder.addHeader("Authorization", authorization);
        }
        Request request = builder.url(path).build();
        try {
            Response response = client.newCall(request).execute();
            // The status code is not checked, so an error response's body is returned like any
            // other.
            return response.body().string();

        } catch (IOException e) {
            // rethrow never returns; the leading throw only lets this branch end without a return
            // value.
            throw HttpClient.<RuntimeException>rethrow(e);
        }
    }

    private static String appendQueryParams(Map<String, Object> params, String path) {
        boolean invalied = params == null || params.isEmpty() || TextUtils.isEmpty(path);
        if (invalied) {
            return path;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(path);
        sb.append("?");
        Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            Object paramValue = entry.getValue();
            sb.append(entry.getKey());
            sb.append("=");
            // Keys and values are appended as their string form with no encoding. For example,
            // {a=1, b=x} on path P gives "P?a=1&b=x" in the map's iteration order, and a null
            // value becomes "null".
            sb.append(paramValue);
            if (iterator.hasNext()) {
                sb.append("&");
            }
        }
        return sb.toString();
    }

    // passes a checked exception on to the caller without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
