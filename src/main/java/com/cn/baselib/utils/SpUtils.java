/*
 * Each getInstance call builds a new wrapper from the context held by ContextUtils, so
 * ContextUtils.init must run before the first call or the constructor fails.
 */
package com.cn.baselib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the SharedPreferences file of the given name.
 */
public class SpUtils {
    private final SharedPreferences preferences;

    private SpUtils(String name) {
        preferences = ContextUtils.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SpUtils getInstance(String name) {
        return new SpUtils(name);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to disk in the background, and the new value can be read back from the same
        // preferences at once.
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
