/*
 * Thin wrapper over one private SharedPreferences file for string, int, boolean and float values.
 * Writes use apply, so memory is updated at once and disk is written in the background, and a read
 * right after a put already sees the new value. Reading a key with a getter of a different type
 * than it was stored with throws ClassCastException.
 */
package com.ixtalor.paysdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置存储
 */
public class ConfigUtils {
    private static final String FILE_NAME = "xt_sdk_config";
    private SharedPreferences sp;

    public ConfigUtils(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void put(String key, float value) {
        sp.edit().putFloat(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public float getFloat(String key, float defValue) {
        return sp.getFloat(key, defValue);
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
