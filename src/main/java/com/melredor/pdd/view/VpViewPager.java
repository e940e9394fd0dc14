/*
 * Keeps a ViewPager from taking over vertical gestures: it intercepts a move only when the
 * horizontal drag exceeds the touch slop and the vertical drag. In every other case it defers to
 * ViewPager's own interception.
 */
package com.melredor.pdd.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VpViewPager extends ViewPager {
    private final int touchSlop;
    private float lastTouchX;
    private float lastTouchY;
    private boolean touchEnded;

    public VpViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.lastTouchY = ev.getY();
                this.lastTouchX = ev.getX();
                this.touchEnded = false;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.touchEnded = true;
                break;

            case MotionEvent.ACTION_MOVE:
                // Once a gesture has ended, later moves are never intercepted until the next down
                // resets the flag.
                if (touchEnded) {
                    return false;
                }

                float curY = ev.getY();
                float dx = Math.abs(ev.getX() - lastTouchX);
                float dy = Math.abs(curY - lastTouchY);

                // intercept only clearly horizontal drags
                if (dx > touchSlop && dx > dy) {
                    this.touchEnded = false;
                    return true;
                }
                break;
        }
        // Down, up and cancel still reach ViewPager so its own gesture tracking stays in step.
        return super.onInterceptTouchEvent(ev);
    }
}
