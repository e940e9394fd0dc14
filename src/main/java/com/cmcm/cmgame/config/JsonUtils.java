package com.cmcm.cmgame.config;

import java.lang.reflect.Type;

public class JsonUtils {

    /**
     * Returns null for null, empty or blank json, and also when parsing throws, since exceptions
     * are swallowed.
     */
    private static synchronized Object parseJson(Type type, String json) {
        Object object = null;
        try {
            if (json == null || "".equals(json.trim())) {
                return object;
            } else {
                com.c.a.f g = new com.c.a.f();
                object = g.a(json, type);
            }
        } catch (Exception e) {
        }
        return object;
    }

    public static synchronized Object fromJson(com.c.a.c.a_2<?> type, String json) {
        Type runtimeType = type.getType();
        return parseJson(runtimeType, json);
    }

    /**
     * Returns "" for a null obj or when serialization throws.
     */
    public static synchronized String toJson(Object obj) {
        String json = "";
        try {
            if(obj != null) {
                com.c.a.f g = new com.c.a.f();
                json = g.b(obj);
            }
        } catch (Exception e) {
        }
        return json;
    }

}
