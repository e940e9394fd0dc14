package com.melredor.pdd.wedget.headerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

/**
 * Vertical layout whose first child is a header and whose other children (tab strip, pager) fill
 * the screen below it. Dragging up first scrolls the header away, up to topOffset pixels that stay
 * visible; only then does the current page scroll. Dragging down brings the header back once the
 * current page is at its top.
 */
public class HeaderViewPager extends LinearLayout {

    public interface OnScrollListener {
        void onScrolled(int currentY, int maxY);
    }

    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private HeaderScrollable.HeaderPagerListener container;
    private OnScrollListener onScrollListener;
    private int topOffset;
    private int maxY;
    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging;

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /** Height in pixels of the header part that stays visible when it is scrolled away. */
    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
        requestLayout();
    }

    /** The page whose scroll position decides when a downward drag brings the header back. */
    public void setCurrentScrollableContainer(HeaderScrollable.HeaderPagerListener container) {
        this.container = container;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        if (header != null) {
            // Measured with unbounded height to get the header's natural height.
            measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            // Example: a 600 px header with a topOffset of 120 gives maxY 480. It is never
            // negative.
            maxY = Math.max(0, header.getMeasuredHeight() - topOffset);
        }
        // The layout is taller than the screen by maxY, so the content below the header fills the
        // screen once the header is scrolled away.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                // A new touch stops a running fling.
                scroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Vertical travel must exceed both the slop and the horizontal travel, so sideways
                // swipes reach the pager.
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
                    // The header's bottom edge is shifted by the scroll to compare it with the
                    // touch point. Example: bottom 600 and scrollY 200 means touches above y 400
                    // are on the header.
                    boolean onHeader = getChildAt(0) != null && downY < getChildAt(0).getBottom() - getScrollY();
                    // Up drags are taken only while the header can still scroll away. Down drags
                    // are taken only while it is partly hidden, and only if the touch started on
                    // it or the page is at its top.
                    if ((dy < 0 && getScrollY() < maxY)
                            || (dy > 0 && getScrollY() > 0 && (onHeader || HeaderScrollable.isTop(container)))) {
                        dragging = true;
                        // Resetting lastY keeps the slop distance out of the first scroll step.
                        lastY = ev.getY();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            // Obtained lazily and recycled when the gesture ends.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                // Returning true keeps the gesture coming here when no child took the DOWN.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Finger up means scroll up. Movement beyond 0..maxY is dropped by scrollTo and is
                // not handed to the page in this gesture.
                scrollBy(0, (int) (lastY - ev.getY()));
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // Pixels per second, capped at the system maximum fling velocity.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocityY = (int) velocityTracker.getYVelocity();
                if (Math.abs(velocityY) > minFlingVelocity) {
                    // Velocity is negated because a downward finger motion lowers scrollY. The
                    // fling is bounded to 0..maxY.
                    scroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, maxY);
                    postInvalidateOnAnimation();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
        }
        return false;
    }

    @Override
    public void computeScroll() {
        // Each animation frame advances the fling; scrollTo clamps the position and reports it.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    /** Keeps the position within 0..maxY and reports every change. */
    @Override
    public void scrollTo(int x, int y) {
        // The listener hears only real changes; scrolls already at the limit are ignored.
        y = Math.max(0, Math.min(y, maxY));
        if (y != getScrollY()) {
            super.scrollTo(x, y);
            if (onScrollListener != null) {
                onScrollListener.onScrolled(y, maxY);
            }
        }
    }

    /**
     * Up: the scrolled-away header or the current page's content above; down: the header not yet
     * scrolled away.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        if (direction < 0) {
            // Also true while the page is not at its top. A parent that asks, such as
            // SuperSwipeRefreshLayout, then starts no pull-down until the page is at its top and
            // the header is fully back.
            return getScrollY() > 0 || !HeaderScrollable.isTop(container);
        }
        // Down stays true until the header is scrolled away by maxY.
        return getScrollY() < maxY || super.canScrollVertically(direction);
    }
}
