package com.cn.baselib.utils;

import android.content.Context;

/**
 * Holds the application context for the utilities that have no context of their own.
 */
public class ContextUtils {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
