/*
 * Gives each screen the same start-up order in onCreate. The translucent status bar flag, when
 * asked for, is added before the layout is set. initData runs only after setContentView, so
 * subclasses can look up their views in it. Subclasses supply the layout and the setup, may
 * override getStatusBarMode, and get an up button that finishes the screen.
 */
package com.cn.baselib.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

/**
 * Screen base: sets the layout from getLayoutId, applies the status bar mode, then calls initData.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Mode 2 makes the status bar translucent, so the content (and its toolbar) starts under it.
     */
    public static final int STATUS_BAR_TRANSLUCENT = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag exists from KitKat on, so older versions skip it and keep an opaque status bar
        // even in mode 2.
        if (getStatusBarMode() == STATUS_BAR_TRANSLUCENT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(getLayoutId());
        initData(savedInstanceState);
    }

    /**
     * The default of 0 leaves the status bar as the theme sets it; return STATUS_BAR_TRANSLUCENT
     * to get the translucent mode.
     */
    public int getStatusBarMode() {
        return 0;
    }

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void initData(Bundle savedInstanceState);

    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    /**
     * Does nothing when the theme gives no support action bar; taps on the arrow it shows are
     * handled in onOptionsItemSelected.
     */
    public void enableHomeAsUp() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this screen instead of navigating to a parent; all other items get
        // the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
