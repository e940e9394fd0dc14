package com.melredor.pdd.wedget.headerviewpager;

import android.view.View;

/**
 * Contract between HeaderViewPager and the page currently shown under its header.
 */
public class HeaderScrollable {

    /**
     * Implemented by pages shown in a HeaderViewPager.
     */
    public interface HeaderPagerListener {
        /** The page's vertically scrolling view (list, scroll view or web view), or null if none. */
        View getHeaderView();
    }

    /**
     * Whether the page's scrolling view is at its top, so that a downward drag may bring the
     * header back. A page without a scrolling view counts as at the top.
     */
    public static boolean isTop(HeaderPagerListener container) {
        View view = container == null ? null : container.getHeaderView();
        // canScrollVertically(-1) is false when the view cannot scroll further up, i.e. it is at
        // its top. A null page or view counts as at the top, so the header comes back on any
        // downward drag.
        return view == null || !view.canScrollVertically(-1);
    }
}
