package com.melbevik.guanli.utils;

import android.util.Log;

import com.google.gson.Gson;

/**
 * Turns the backend's JSON answers into beans with Gson.
 */
public class JsonUtil {

    private static final String TAG = JsonUtil.class.getSimpleName();

    private static final Gson gson = new Gson();

    /**
     * Returns the bean read from json, or null when json is null or can't be read as clazz.
     */
    public static <T> T json2Bean(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (RuntimeException e) {
            Log.e(TAG, "json2Bean: " + e.getMessage());
            return null;
        }
    }
}
