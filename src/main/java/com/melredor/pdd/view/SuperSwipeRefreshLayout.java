package com.melredor.pdd.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull-to-refresh container around one child. Pulling down past the header height while the
 * child is at its top starts a refresh and calls the listener; setRefreshing(false) hides the
 * header again. With a footer set up, a pull-up at the child's end uncovers it and springs back.
 */
public class SuperSwipeRefreshLayout extends ViewGroup {

    public interface OnSwipeRefreshListener {
        /** The pull was released past the threshold: start refreshing. */
        void onPullRefresh();

        /** Pull distance in pixels; 0 once the header is back at rest. */
        void onPullDistance(int distance);

        /** Called while dragging: whether releasing now would refresh. */
        void onSwipeStateChanged(boolean enable);
    }

    /**
     * Offset moves half as far as the finger. With the 50 dp header, releasing refreshes after 100
     * dp of finger travel.
     */
    private static final float DRAG_RATE = 0.5f;

    private OnSwipeRefreshListener listener;
    private View target;
    private LinearLayout headerView;
    private TextView headerText;
    private ProgressBar headerProgress;
    private View footerView;
    private int headerBackgroundColor = Color.TRANSPARENT;
    private boolean targetScrollWithLayout = true;
    private final int headerHeight;
    private final int touchSlop;

    private boolean refreshing;
    private boolean dragging;
    private boolean pullingDown;
    private float downY;
    private float lastY;
    // > 0: header pulled down; < 0: footer pushed up
    private int offset;
    private ValueAnimator animator;

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 50 dp, e.g. 150 px at density 3. It is both the header's height and the pull threshold
        // for a refresh.
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        // The finger must move beyond this distance before a drag starts, so taps and small
        // jitters reach the child.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeRefreshListener(OnSwipeRefreshListener listener) {
        this.listener = listener;
    }

    public void setHeaderViewBackgroundColor(int color) {
        headerBackgroundColor = color;
        if (headerView != null) {
            headerView.setBackgroundColor(color);
        }
        if (footerView != null) {
            footerView.setBackgroundColor(color);
        }
    }

    /** True: the child moves down with the header; false: the header slides over the child. */
    public void setTargetScrollWithLayout(boolean targetScrollWithLayout) {
        this.targetScrollWithLayout = targetScrollWithLayout;
        // Relayout is needed because onLayout decides whether the child shifts with the offset.
        requestLayout();
    }

    /** Adds the default header: a spinner and a state text. */
    public void setupHeaderView() {
        // Repeated calls do nothing, so only one header is ever added.
        if (headerView != null) {
            return;
        }
        headerView = new LinearLayout(getContext());
        headerView.setGravity(Gravity.CENTER);
        headerView.setBackgroundColor(headerBackgroundColor);
        // The spinner is half the header height square.
        int size = headerHeight / 2;
        headerProgress = new ProgressBar(getContext());
        headerProgress.setVisibility(View.GONE);
        headerView.addView(headerProgress, new LinearLayout.LayoutParams(size, size));
        headerText = new TextView(getContext());
        headerText.setTextColor(Color.GRAY);
        headerText.setText("下拉刷新");
        headerView.addView(headerText);
        addView(headerView);
    }

    /**
     * Adds the footer: a strip in the header colour uncovered when the child, already at its end,
     * is pulled up; it springs back on release (there is no load-more callback).
     */
    public void setupFooterView() {
        if (footerView != null) {
            return;
        }
        footerView = new View(getContext());
        footerView.setBackgroundColor(headerBackgroundColor);
        addView(footerView);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows or hides the refreshing header; does not call the listener. */
    public void setRefreshing(boolean refreshing) {
        // The header is held at headerHeight while refreshing and animated back to 0 afterwards.
        this.refreshing = refreshing;
        updateHeader();
        animateOffsetTo(refreshing ? headerHeight : 0);
    }

    private View getTarget() {
        if (target == null) {
            // The first child that is neither header nor footer. It is cached, so a child swapped
            // in later is never picked up.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != headerView && child != footerView) {
                    target = child;
                    break;
                }
            }
        }
        return target;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets this view's own size from the specs; children are then measured exactly below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        if (getTarget() != null) {
            target.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        int headerSpec = MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY);
        if (headerView != null) {
            headerView.measure(widthSpec, headerSpec);
        }
        if (footerView != null) {
            footerView.measure(widthSpec, headerSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getMeasuredWidth() - getPaddingRight();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        if (getTarget() != null) {
            // The header always follows the offset; the child follows only when
            // targetScrollWithLayout is set.
            int shift = targetScrollWithLayout ? offset : 0;
            target.layout(left, top + shift, right, top + shift + target.getMeasuredHeight());
        }
        if (headerView != null) {
            // At offset 0 the header lies just above the top edge and is clipped out of sight. At
            // offset == headerHeight it is fully shown.
            headerView.layout(left, top + offset - headerHeight, right, top + offset);
        }
        if (footerView != null) {
            // At rest the footer sits below the bottom edge; a negative offset pulls it into view.
            footerView.layout(left, bottom + offset, right, bottom + offset + headerHeight);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // downY is set here and in onTouchEvent, because a DOWN reaches onTouchEvent only
                // when no child consumed it.
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Once a drag starts, the rest of the gesture is taken from the child, which gets a
        // CANCEL.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Returning true keeps the gesture coming here when no child took the DOWN.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfNeeded(ev);
                } else {
                    // lastY is set when the drag starts, so the slop distance is not added.
                    // Example: 40 px of finger movement adds 20 px of offset.
                    int next = offset + (int) ((ev.getY() - lastY) * DRAG_RATE);
                    lastY = ev.getY();
                    // A drag stays on the side it started on.
                    setOffset(pullingDown ? Math.max(next, 0) : Math.min(next, 0));
                    if (pullingDown && listener != null) {
                        // Reported on every move, not only when the state flips.
                        listener.onSwipeStateChanged(offset >= headerHeight);
                    }
                    updateHeader();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Only a pull-down released at or past the threshold refreshes. A pull-up, or
                    // a shorter pull-down, just springs back.
                    if (pullingDown && offset >= headerHeight) {
                        refreshing = true;
                        updateHeader();
                        animateOffsetTo(headerHeight);
                        if (listener != null) {
                            // The listener runs once per release, while the header settles at
                            // headerHeight.
                            listener.onPullRefresh();
                        }
                    } else {
                        animateOffsetTo(0);
                    }
                }
                return true;
        }
        return false;
    }

    /** Pull down needs the child at its top; pull up needs a footer and the child at its end. */
    private void startDragIfNeeded(MotionEvent ev) {
        // No drag starts during a refresh, so the header cannot be pulled while refreshing.
        if (!isEnabled() || refreshing || getTarget() == null) {
            return;
        }
        float dy = ev.getY() - downY;
        // canScroll(-1) is true while the child can still scroll toward its top. The child must be
        // at its top for a pull-down, and at its end with a footer for a pull-up.
        if ((dy > touchSlop && !canScroll(target, -1, ev.getX(), ev.getY()))
                || (dy < -touchSlop && footerView != null && !canScroll(target, 1, ev.getX(), ev.getY()))) {
            dragging = true;
            // The drag direction is fixed here and kept until release.
            pullingDown = dy > 0;
            lastY = ev.getY();
        }
    }

    /** Whether the view under (x, y), or anything inside it there, can scroll in the direction. */
    private boolean canScroll(View view, int direction, float x, float y) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Converts the point into the group's child coordinates by undoing its position and
            // translation and adding its scroll.
            float localX = x + view.getScrollX() - view.getLeft() - view.getTranslationX();
            float localY = y + view.getScrollY() - view.getTop() - view.getTranslationY();
            // Children are checked from last to first, so the topmost drawn child under the point
            // decides.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE
                        && localX >= child.getLeft() && localX < child.getRight()
                        && localY >= child.getTop() && localY < child.getBottom()) {
                    return canScroll(child, direction, localX, localY);
                }
            }
        }
        return false;
    }

    private void setOffset(int value) {
        // Skipping equal values avoids a relayout and a repeated distance report.
        if (value == offset) {
            return;
        }
        offset = value;
        requestLayout();
        // Only the header side is reported.
        if (offset >= 0 && listener != null) {
            listener.onPullDistance(offset);
        }
    }

    private void animateOffsetTo(int value) {
        // A previous animation is cancelled so two animators never drive the offset at once.
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current offset, so a new target takes over smoothly mid-animation.
        animator = ValueAnimator.ofInt(offset, value);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void updateHeader() {
        // Without setupHeaderView refreshing still works; only the header content is skipped.
        if (headerView == null) {
            return;
        }
        headerProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        // The text has three states: refreshing, at or past the threshold, and below it.
        headerText.setText(refreshing ? "正在刷新" : offset >= headerHeight ? "松开刷新" : "下拉刷新");
    }
}
