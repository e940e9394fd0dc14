package com.melredor.pdd.wedget.slidingmenu;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Side drawer: the activity's content lies above a menu view and slides aside, by a horizontal
 * drag or a fling, to show the menu behind it. While open, a tap on the visible content edge
 * closes it.
 */
public class SlidingMenu extends ViewGroup {

    /** Menu on the left (setMode). */
    public static final int LEFT = 0;
    /** Menu on the right (setMode). */
    public static final int RIGHT = 1;
    /** Opening drag must start at the content's edge (setTouchModeAbove). */
    public static final int TOUCHMODE_MARGIN = 0;
    /** Opening drag may start anywhere on the content (setTouchModeAbove). */
    public static final int TOUCHMODE_FULLSCREEN = 1;
    /** Slide the whole window content, title bar included (attachToActivity). */
    public static final int SLIDING_WINDOW = 0;

    private View menu;
    private View content;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private Drawable shadowDrawable;
    private int shadowWidth;
    private int behindOffset;
    private float fadeDegree;
    // How far the content is moved aside, 0 (closed) .. menu width (open)
    private int openOffset;
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private final int marginWidth;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    private ValueAnimator animator;

    public SlidingMenu(Activity activity) {
        super(activity);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        minFlingVelocity = ViewConfiguration.get(activity).getScaledMinimumFlingVelocity();
        // Width of the edge zone where an opening drag may start in TOUCHMODE_MARGIN.
        marginWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
    }

    public void setMode(int mode) {
        this.mode = mode;
        requestLayout();
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    /** Width of the content left visible when the menu is open. */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    /** How dark (0..1) the closed menu is; it brightens as it opens. */
    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    public void setMenu(View view) {
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        // Index 0 draws the menu first, so the content always lies above it.
        addView(menu, 0);
    }

    /** Moves the activity's window content (SLIDING_WINDOW) or, for any other style, its content view into this menu. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup parent = slideStyle == SLIDING_WINDOW
                ? (ViewGroup) activity.getWindow().getDecorView()
                : (ViewGroup) activity.findViewById(android.R.id.content);
        // With the decor view this is the whole window content, title bar included.
        View above = parent.getChildAt(0);
        if (above.getBackground() == null) {
            // The window background sits on the decor view, so the moved content needs its own
            // to hide the menu behind it.
            TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            above.setBackgroundResource(a.getResourceId(0, 0));
            a.recycle();
        }
        // A view can have only one parent, so it leaves the activity before it is added here.
        parent.removeView(above);
        parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (content != null) {
            removeView(content);
        }
        content = above;
        addView(content);
    }

    private int getMenuWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    private int sign() {
        // A right-side menu is uncovered by moving the content left, so offsets turn negative.
        return mode == RIGHT ? -1 : 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        if (menu != null) {
            // The menu leaves behindOffset pixels for the content; the content always takes the
            // full width.
            menu.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset), MeasureSpec.EXACTLY), heightSpec);
        }
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        if (menu != null) {
            int left = mode == RIGHT ? width - menu.getMeasuredWidth() : 0;
            menu.layout(left, 0, left + menu.getMeasuredWidth(), b - t);
        }
        if (content != null) {
            content.layout(0, 0, width, b - t);
            // Clamps an open offset again after a size change, such as a rotation, so it stays
            // within the new menu width.
            setOpenOffset(Math.min(openOffset, getMenuWidth()));
        }
    }

    private void setOpenOffset(int offset) {
        openOffset = Math.max(0, Math.min(offset, getMenuWidth()));
        if (content != null) {
            // Translation moves the content without a new layout pass on every drag step.
            content.setTranslationX(sign() * openOffset);
        }
        // A closed menu is fully covered and must not take touches the content leaves.
        if (menu != null) {
            // INVISIBLE keeps the menu measured and laid out, so opening needs no new layout.
            menu.setVisibility(openOffset > 0 ? VISIBLE : INVISIBLE);
        }
        invalidate();
    }

    private boolean isOpen() {
        return openOffset > 0;
    }

    private void animateTo(boolean open) {
        if (animator != null) {
            animator.cancel();
        }
        // Cancelling first keeps two animators from fighting; starting from the current offset
        // lets an interrupted move go on smoothly.
        animator = ValueAnimator.ofInt(openOffset, open ? getMenuWidth() : 0);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOpenOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /** Whether x (in this view) lies on the part of the content that is still visible. */
    private boolean onContent(float x) {
        // For example, a left menu with openOffset 600 leaves the content visible at x > 600.
        return mode == RIGHT ? x < getWidth() - openOffset : x > openOffset;
    }

    /** Whether an opening drag may start at x: anywhere, only at the edge, or (other touch modes) nowhere. */
    private boolean canOpenFrom(float x) {
        boolean edge = mode == RIGHT ? x > getWidth() - marginWidth : x < marginWidth;
        // Any other touch mode value allows no opening drag.
        return touchModeAbove == TOUCHMODE_FULLSCREEN || (touchModeAbove == TOUCHMODE_MARGIN && edge);
    }

    /** Starts dragging on a horizontal move that opens from an allowed place or closes the open menu. */
    private void startDragIfNeeded(MotionEvent ev) {
        float dx = ev.getX() - downX;
        // The move must pass the touch slop and be more horizontal than vertical, so vertical
        // scrolling in the content keeps working.
        if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
            boolean opening = dx * sign() > 0;
            // While open, only a closing drag starts; while closed, only an opening drag from an
            // allowed downX.
            if (isOpen() ? !opening : opening && canOpenFrom(downX)) {
                dragging = true;
                // Counting from here, not from downX, keeps the slop distance from making the
                // content jump.
                lastX = ev.getX();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Fed here, so the tracker sees every event, including those before this view intercepts;
        // clearing on DOWN drops the previous gesture.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // While open, the visible content edge only serves to close the menu.
                return isOpen() && onContent(downX);
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(ev);
                return dragging;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps gestures the content did not take where a drag may follow.
                return isOpen() || canOpenFrom(downX);
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(ev);
                if (dragging) {
                    // Sign-adjusted, so a positive delta always opens; setOpenOffset clamps the
                    // result.
                    setOpenOffset(openOffset + (int) ((ev.getX() - lastX) * sign()));
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    float velocity = 0;
                    // A cancel has no fling; the menu settles by position only.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && velocityTracker != null) {
                        // Pixels per second, the unit of the scaled minimum fling velocity.
                        velocityTracker.computeCurrentVelocity(1000);
                        velocity = velocityTracker.getXVelocity() * sign();
                    }
                    if (Math.abs(velocity) > minFlingVelocity) {
                        animateTo(velocity > 0);
                    } else {
                        // Snaps to the nearer end: with a menu width of 600, offset 301 opens and
                        // 300 closes.
                        animateTo(openOffset > getMenuWidth() / 2);
                    }
                } else if (isOpen() && onContent(ev.getX())) {
                    animateTo(false);
                }
                dragging = false;
                return true;
        }
        return false;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        int width = getWidth();
        // x of the content edge after translation, the border between content and uncovered menu.
        int edge = mode == RIGHT ? width - openOffset : openOffset;
        if (child == menu && fadeDegree > 0 && getMenuWidth() > 0) {
            // Darken the menu part not yet uncovered.
            int alpha = (int) (fadeDegree * 255 * (1f - (float) openOffset / getMenuWidth()));
            canvas.save();
            if (mode == RIGHT) {
                // Only the uncovered strip between the screen side and the content edge is
                // darkened.
                canvas.clipRect(edge, 0, width, getHeight());
            } else {
                canvas.clipRect(0, 0, edge, getHeight());
            }
            canvas.drawARGB(alpha, 0, 0, 0);
            canvas.restore();
        } else if (child == content && shadowDrawable != null && shadowWidth > 0 && isOpen()) {
            if (mode == RIGHT) {
                // The shadow lies on the menu side of the content edge, drawn after the content so
                // it shows on top.
                shadowDrawable.setBounds(edge, 0, edge + shadowWidth, getHeight());
            } else {
                shadowDrawable.setBounds(edge - shadowWidth, 0, edge, getHeight());
            }
            shadowDrawable.draw(canvas);
        }
        return result;
    }
}
