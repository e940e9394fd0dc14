/*
 * Converts between JSON text and objects with Gson. It returns null or "" instead of throwing on
 * blank input, null input or any conversion failure.
 */
package com.cmcm.cmgame.config;

import java.lang.reflect.Type;

public class JsonUtils {

    /**
     * All three methods are static synchronized on the class, so conversions run one at a time.
     * fromJson re-enters this lock when it calls parseJson.
     */
    private static synchronized Object parseJson(Type type, String json) {
        Object object = null;
        try {
            if (json == null || "".equals(json.trim())) {
                return object;
            } else {
                com.google.gson.Gson g = new com.google.gson.Gson();
                object = g.fromJson(json, type);
            }
        } catch (Exception e) {
        }
        return object;
    }

    public static synchronized <T> T fromJson(com.google.gson.reflect.TypeToken<T> type, String json) {
        Type runtimeType = type.getType();
        return (T) parseJson(runtimeType, json);
    }

    public static synchronized String toJson(Object obj) {
        String json = "";
        try {
            if(obj != null) {
                com.google.gson.Gson g = new com.google.gson.Gson();
                json = g.toJson(obj);
            }
        } catch (Exception e) {
        }
        return json;
    }

}
