/*
 * Both public overloads turn their type argument into a java.lang.reflect.Type and share one
 * private parser, which logs any exception and returns null instead.
 */
package com.jalmezo.jianwei.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Gson parsing; malformed JSON gives null.
 */
public class JSONUtil {
    /**
     * One Gson instance serves every call; Gson instances can be shared between threads.
     */
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, TypeToken<T> token) {
        return fromJson(json, token.getType());
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return fromJson(json, (Type) cls);
    }

    private static <T> T fromJson(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            Logger.e("JSONUtil", e.toString());
            return null;
        }
    }
}
