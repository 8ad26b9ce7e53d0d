/*
 * Keeps a bottom bar moving opposite to the app bar inside a CoordinatorLayout. The layout asks
 * layoutDependsOn which sibling to watch, and each time that AppBarLayout moves,
 * onDependentViewChanged shifts the child down by as much as the bar's top has risen.
 */
package com.renrera.cmcc.purebrowse.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * AppBarLayout折叠时联动BottomBar的Behavior
 */
public class BottomBarBehavior extends CoordinatorLayout.Behavior {
    /**
     * Top of the app bar as first seen, or -1 until the first change; the translation is measured
     * from this position.
     */
    private int initialTop = -1;

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // The child is cast to FrameLayout, so this behavior may only be attached to a
        // FrameLayout.
        return isAppBarDependency(parent, (FrameLayout) child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return offsetWithAppBar(parent, (FrameLayout) child, dependency);
    }

    public BottomBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 是否联动AppbarLayout
     */
    public boolean isAppBarDependency(CoordinatorLayout parent, FrameLayout child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    public boolean offsetWithAppBar(CoordinatorLayout parent, FrameLayout child, View dependency) {
        if (initialTop == -1) {
            initialTop = dependency.getTop();
        }

        // For example, if the app bar's top started at 0 and is now -56, the child moves down 56
        // px; when the top returns to 0, the translation is 0 again.
        child.setTranslationY(-dependency.getTop() + initialTop);
        return true;
    }
}
