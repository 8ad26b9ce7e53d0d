package com.cn.baselib.ui;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores a click coming within 500 ms of the last accepted one.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
    private static final long INTERVAL = 500;
    private long lastClickTime = -INTERVAL;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < INTERVAL)
            return;
        lastClickTime = now;
        onSafeClick(v);
    }

    public abstract void onSafeClick(View view);
}
