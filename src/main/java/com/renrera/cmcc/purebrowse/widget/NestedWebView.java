/*
 * A WebView that takes part in nested scrolling as a child, so a scrolling parent such as a
 * CoordinatorLayout can take part of each vertical drag before and after the page scrolls.
 * onTouchEvent works on a copy of each event. A down event starts a vertical nested scroll. A move
 * offers the drag to the parent first, scrolls the page with what is left, and reports the
 * remainder back. Up and cancel stop the nested scroll. The NestedScrollingChild methods all
 * delegate to one NestedScrollingChildHelper made in the constructor.
 */
package com.renrera.cmcc.purebrowse.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 支持嵌套滑动的WebView
 */
public class NestedWebView extends WebView implements NestedScrollingChild {
    private NestedScrollingChildHelper childHelper;
    private int lastMotionY;
    /**
     * Reused output arrays, filled by the parent with how much it consumed and how far this view
     * moved in the window; index 1 holds y.
     */
    private final int[] scrollConsumed = new int[2];
    private final int[] scrollOffset = new int[2];
    /**
     * Total y distance this view has moved in the window during the current gesture. It is added
     * to each event so the page sees coordinates as if the view had stayed still, and it is reset
     * to 0 on every down event.
     */
    private int scrollOffsetY;

    public NestedWebView(Context context) {
        this(context, null);
    }

    public NestedWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public NestedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must be created before setNestedScrollingEnabled, which this class routes to the helper.
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;

        // A copy is adjusted and passed on, leaving the caller's event untouched; it is recycled
        // before returning.
        MotionEvent trackedEvent = MotionEvent.obtain(event);
        //获取事件的方式
        int action = MotionEventCompat.getActionMasked(trackedEvent);
        //手指按下时,先将偏移初始化为0
        if (action == MotionEvent.ACTION_DOWN) {
            scrollOffsetY = 0;
        }
        //获取event的y距离
        int y = (int) trackedEvent.getY();

        trackedEvent.offsetLocation(0, scrollOffsetY);


        switch (action) {
            case MotionEvent.ACTION_DOWN:
                result = super.onTouchEvent(trackedEvent);
                lastMotionY = y;
                //嵌套滑动开始,手指按下
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                result = super.onTouchEvent(trackedEvent);
                //嵌套滑动终止,手指抬起
                stopNestedScroll();
                break;

            case MotionEvent.ACTION_MOVE:
                // Positive deltaY means the finger moved up. For example, a move from y 500 to 480
                // gives 20. If the parent consumes 12 and shifts this view up 12 px,
                // scrollOffset[1] is -12, so deltaY becomes 8 and lastMotionY becomes 492. A
                // finger held still then reads y 492 in the shifted view, giving a next delta of
                // 0.
                int deltaY = lastMotionY - y;
                //先交给父View预滚动,返回true则父View消耗了部分距离,需要处理触摸事件
                if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                    //如果不为0 则delta为delta-消耗值；
                    deltaY -= scrollConsumed[1];
                    lastMotionY = y - scrollOffset[1];
                    //偏移
                    trackedEvent.offsetLocation(0, -scrollOffset[1]);
                    scrollOffsetY += scrollOffset[1];
                }
                // 自己处理剩余的distance,然后显示
                result = super.onTouchEvent(trackedEvent);

                //如果父View也执行滑动，那么重新设置Y
                if (dispatchNestedScroll(0, scrollOffset[1], 0, deltaY, scrollOffset)) {
                    trackedEvent.offsetLocation(0, scrollOffset[1]);
                    scrollOffsetY += scrollOffset[1];
                    lastMotionY -= scrollOffset[1];
                }
                break;
            default:
                break;
        }

        // The copy made with obtain must be recycled, or the event pool is never given it back.
        trackedEvent.recycle();
        return result;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
