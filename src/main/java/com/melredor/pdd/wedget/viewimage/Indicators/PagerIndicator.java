package com.melredor.pdd.wedget.viewimage.Indicators;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.melredor.pdd.util.AppUtils;

/**
 * Row of dots for a slider pager, one per page, with the current page's dot highlighted. It also
 * reports to a PageChangeAction whether the pager is idle (not being dragged or settling).
 */
public class PagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    public interface PageChangeAction {
        void onIdleChanged(boolean idle);
    }

    private ViewPager pager;
    private PageChangeAction pageChangeAction;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Rebuilds the dots so their count follows the slide count.
            redraw();
        }
    };

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setVPPageChangeAction(PageChangeAction action) {
        this.pageChangeAction = action;
    }

    /**
     * Follows the given pager. The pager must already have its adapter.
     */
    public void setViewPager(ViewPager viewPager) {
        // Passing the same pager again only redraws, so the listener and observer are never
        // registered twice.
        if (pager != viewPager) {
            if (pager != null) {
                pager.removeOnPageChangeListener(this);
                // Requires the old pager to still have its adapter.
                pager.getAdapter().unregisterDataSetObserver(dataSetObserver);
            }
            pager = viewPager;
            pager.addOnPageChangeListener(this);
            pager.getAdapter().registerDataSetObserver(dataSetObserver);
        }
        redraw();
    }

    private void redraw() {
        // The row is rebuilt from scratch; under two pages it stays empty.
        removeAllViews();
        int count = pager.getAdapter().getCount();
        // A single page needs no dots.
        if (count < 2) {
            return;
        }
        int size = AppUtils.dpToPx(getContext(), 6);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = params.rightMargin = AppUtils.dpToPx(getContext(), 3);
            addView(dot, params);
        }
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Each dot gets its own drawable: opaque white when selected, half-transparent white
            // otherwise.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeAction != null) {
            // Dragging and settling both report false; only SCROLL_STATE_IDLE reports true.
            pageChangeAction.onIdleChanged(state == ViewPager.SCROLL_STATE_IDLE);
        }
    }
}
