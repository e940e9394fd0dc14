/*
 * WebView that lets an attached SuperSwipeRefreshLayout respond only when the user drags down
 * while the page is already at its top. Each touch down and up resets the pullingDown latch and
 * disables the refresh layout, and overScrollBy re-enables it once per gesture when the top is
 * reached with a downward drag.
 */
package com.melredor.pdd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class GetTopWebView extends WebView {

    /**
     * May stay null; every use below is guarded.
     */
    private SuperSwipeRefreshLayout mSwipeRefreshLayout;
    private boolean pullingDown = false;

    public GetTopWebView(Context context) {
        super(context);
    }

    public GetTopWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GetTopWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SuperSwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    public void setSwipeRefreshLayout(SuperSwipeRefreshLayout swipeRefreshLayout) {
        this.mSwipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
                                   int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX,
                                   int maxOverScrollY, boolean isTouchEvent) {

        // scrollY <= 0 means the page is at its top and deltaY < 0 means the content is being
        // pulled down; the latch makes the enable call happen only once until the next down or up
        // event.
        if (scrollY <= 0 && !pullingDown && deltaY < 0) {
            pullingDown = true;
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setEnabled(true);
            }
        }
        // Returns the platform's result, so normal over-scroll handling is unchanged.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
                                  boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public boolean isPullingDown() {
        return pullingDown;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN and ACTION_UP reset state; moves pass straight through, and
        // ACTION_CANCEL is not handled here.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pullingDown = false;
                if (mSwipeRefreshLayout != null)
                    mSwipeRefreshLayout.setEnabled(false);
                break;
            case MotionEvent.ACTION_UP:
                pullingDown = false;
                if (mSwipeRefreshLayout != null)
                    mSwipeRefreshLayout.setEnabled(false);
                break;
        }
        return super.onTouchEvent(ev);
    }
}
