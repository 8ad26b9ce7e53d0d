/*
 * Builds a white bottom toolbar from a layout holding back, forward, stop, home and menu buttons,
 * and forwards each button's click to one optional listener. Back, forward and stop share one tint
 * list, so enabling or disabling them through the setters also changes how they look. Every
 * constructor ends in initView, so the buttons exist before any setter can run.
 */
package com.renrera.cmcc.purebrowse.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.renrera.cmcc.purebrowse.util.DrawableTintUtils;
import com.cn.baselib.utils.DimenUtils;

import comas.bright.cmcc.purebrowse.R;

/**
 * 浏览页底部工具栏
 */
public class BrowseBottomBar extends FrameLayout {
    /**
     * Looked up in the inflated layout; each setter below assumes the matching id exists there.
     */
    private AppCompatImageButton backButton, forwardButton, stopButton, homeButton, menuButton;
    private ColorStateList buttonTint;
    /**
     * May be null; every click handler checks it, so a click made before a listener is set is
     * dropped.
     */
    private OnMenuClickListener menuClickListener;

    public void setMenuClickListener(@Nullable OnMenuClickListener listener) {
        this.menuClickListener = listener;
    }

    public BrowseBottomBar(Context context) {
        this(context, null);
    }

    public BrowseBottomBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrowseBottomBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // With attachToRoot true, the layout's children go inside this FrameLayout, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.browse_widget_browse_bottom_bar, this, true);
        setBackgroundColor(Color.WHITE);
        // Loaded before setImageViewTint runs, because that call applies this list.
        buttonTint = getResources().getColorStateList(R.color.browse_color_tint_bottom_button);

        backButton = findViewById(R.id.imb_back_browse);
        forwardButton = findViewById(R.id.imb_forward_browse);
        homeButton = findViewById(R.id.imb_home_browse);
        stopButton = findViewById(R.id.imb_stop_browse);
        menuButton = findViewById(R.id.imb_menu_browse);
        // Only back, forward and stop get the shared tint; home and menu keep the look of their
        // own drawables.
        setImageViewTint(backButton, forwardButton, stopButton);
        // Below API 21 elevation draws no shadow, so the layout's shadow view is shown instead.
        // From API 21 on, the elevation set next draws the shadow, and the view is hidden.
        View shadow = findViewById(R.id.bottom_bar_shadow_browse);
        //低于5.0的版本,显示阴影
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            shadow.setVisibility(View.VISIBLE);
        else
            shadow.setVisibility(View.GONE);
        //阴影
        ViewCompat.setElevation(this, DimenUtils.dp2px(context, 16.0F));
        // Bound last, after all five buttons have been looked up.
        bindClickListeners();
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null)
                    menuClickListener.onBackClick();
            }
        });
        stopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null)
                    menuClickListener.onStopClick();
            }
        });
        forwardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null)
                    menuClickListener.onForwardClick();
            }
        });
        homeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null)
                    menuClickListener.onHomeClick();
            }
        });
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null)
                    menuClickListener.onMenuClick();
            }
        });
    }


    /**
     * Applies buttonTint through the helper to each button passed in, in order.
     */
    private void setImageViewTint(AppCompatImageButton... views) {
        for (AppCompatImageButton view : views) {
            DrawableTintUtils.setButtonTintList(view, buttonTint);
        }
    }

    /**
     * 接口回调
     */
    public interface OnMenuClickListener {
        void onBackClick();

        void onForwardClick();

        void onHomeClick();

        void onStopClick();

        void onMenuClick();
    }


    /**
     * A disabled button shows the tint list's disabled state and does not deliver clicks, so its
     * listener callback stops firing.
     */
    public void setBackEnable(boolean enable) {
        backButton.setEnabled(enable);
    }

    public void setForwardEnable(boolean enable) {
        forwardButton.setEnabled(enable);
    }

    public void setStopEnable(boolean enable) {
        stopButton.setEnabled(enable);
    }

    /**
     * @return 停止按钮是否可用
     */
    public boolean getStopEnable() {
        // Reads back the state last set by setStopEnable.
        return stopButton.isEnabled();
    }

}
