package com.melredor.pdd.wedget.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Vertical list of adapter items that always comes to rest with one item centred: that item is
 * the selection. After each drag or fling has settled, the OnEndFlingListener is told.
 */
public class TosGallery extends ScrollView {

    public interface OnEndFlingListener {
        void onEndFling(TosGallery gallery);
    }

    /**
     * Size of one item view given by the adapter.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    /** How often the scroll position is checked for having stopped, in ms. */
    private static final int SETTLE_CHECK_DELAY = 50;

    private final LinearLayout itemsLayout;
    private Adapter adapter;
    private OnEndFlingListener onEndFlingListener;
    /**
     * Index of the centred item. fillItems and settle keep it within 0..count-1, but setSelection
     * stores any value as given.
     */
    private int selectedPosition = 0;
    /** Set when the scroll position must be moved to the selection on the next layout. */
    private boolean selectionPending = false;
    /**
     * Scroll position at the last settle check. Two equal readings SETTLE_CHECK_DELAY apart mean
     * the scroll has stopped.
     */
    private int lastScrollY;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }
    };

    /**
     * Reposts itself while scrollY keeps changing, then settles once.
     */
    private final Runnable settleCheck = new Runnable() {
        @Override
        public void run() {
            if (getScrollY() != lastScrollY) {
                lastScrollY = getScrollY();
                postDelayed(this, SETTLE_CHECK_DELAY);
            } else {
                settle();
            }
        }
    };

    public TosGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemsLayout, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        // The adapter must not be null: it is registered without a check.
        adapter.registerDataSetObserver(dataSetObserver);
        fillItems();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setOnEndFlingListener(OnEndFlingListener listener) {
        this.onEndFlingListener = listener;
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    /**
     * Takes effect on the next layout with a non-zero item height. It is a jump, not a smooth
     * scroll, and the listener is not told.
     */
    public void setSelection(int position) {
        selectedPosition = position;
        selectionPending = true;
        requestLayout();
    }

    private void fillItems() {
        // Every data change rebuilds all item views with no convertView reuse.
        itemsLayout.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            itemsLayout.addView(adapter.getView(i, null, itemsLayout));
        }
        // Clamps the selection after the data shrinks. An empty adapter leaves it at 0.
        if (selectedPosition >= adapter.getCount()) {
            selectedPosition = Math.max(0, adapter.getCount() - 1);
        }
        // Item count or heights may have changed, so the scroll offset is reapplied on the next
        // layout.
        selectionPending = true;
    }

    /**
     * Height of one item, 0 before the first layout.
     */
    protected int getItemHeight() {
        // All items are taken to be as tall as the first. Positions are index times this height.
        return itemsLayout.getChildCount() > 0 ? itemsLayout.getChildAt(0).getHeight() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (itemsLayout.getChildCount() == 0) {
            return;
        }
        // Padding of half the free height lets the first and last items reach the centre.
        int itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
        // For example, a 300 px view with 60 px items gets 120 px above and below, so item 0 at
        // scrollY 0 is centred.
        int padding = Math.max(0, (getMeasuredHeight() - itemHeight) / 2);
        if (itemsLayout.getPaddingTop() != padding) {
            itemsLayout.setPadding(0, padding, 0, padding);
            selectionPending = true;
            // Measures again so the scroll child's height includes the new padding.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int itemHeight = getItemHeight();
        if (selectionPending && itemHeight > 0) {
            selectionPending = false;
            // With the padding from onMeasure, scrollY = position * itemHeight centres that item.
            scrollTo(0, selectedPosition * itemHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // A fling may still be running; wait until the position stops changing.
            lastScrollY = getScrollY();
            // Only one check chain runs at a time.
            removeCallbacks(settleCheck);
            postDelayed(settleCheck, SETTLE_CHECK_DELAY);
        } else if (action == MotionEvent.ACTION_DOWN) {
            // A new touch cancels a pending settle so it cannot snap under the finger.
            removeCallbacks(settleCheck);
        }
        return handled;
    }

    /**
     * Snaps to the item nearest the centre, makes it the selection and tells the listener.
     */
    private void settle() {
        int itemHeight = getItemHeight();
        if (itemHeight == 0) {
            return;
        }
        // Nearest item: scrollY 130 with 60 px items gives 2.17, which rounds to 2.
        int position = Math.round((float) getScrollY() / itemHeight);
        // Keeps an overscrolled position on the first or last item.
        position = Math.max(0, Math.min(position, itemsLayout.getChildCount() - 1));
        smoothScrollTo(0, position * itemHeight);
        if (position != selectedPosition) {
            selectedPosition = position;
            playSoundEffect(SoundEffectConstants.CLICK);
        }
        if (onEndFlingListener != null) {
            // Called after every settle, even when the selection did not change and while the
            // smooth scroll is still running.
            onEndFlingListener.onEndFling(this);
        }
    }
}
