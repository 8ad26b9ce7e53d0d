package com.cn.baselib.utils;

import android.app.Activity;
import android.os.SystemClock;

public class ExitUtils {
    private static final long EXIT_INTERVAL = 2000;
    private static long lastPressTime = -EXIT_INTERVAL;

    /**
     * The first press shows a toast; a second one within two seconds finishes the activity.
     */
    public static void pressAgainToExit(Activity activity) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastPressTime < EXIT_INTERVAL) {
            lastPressTime = -EXIT_INTERVAL;
            activity.finish();
        } else {
            lastPressTime = now;
            ToastUtils.show(activity, "再按一次退出");
        }
    }
}
