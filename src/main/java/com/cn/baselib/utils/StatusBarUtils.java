/*
 * Reads the platform status_bar_height dimension in pixels, or returns 0 when that resource id is
 * not found.
 */
package com.cn.baselib.utils;

import android.app.Activity;

public class StatusBarUtils {
    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
