package com.melredor.pdd.adapter;

import android.view.View;

import java.util.List;

/**
 * Pager over prebuilt category pages; the same as ViewPagerAdapter, which needs no context.
 */
public class CategoryPagerAdapter extends ViewPagerAdapter {

    public CategoryPagerAdapter(List<View> views) {
        super(null, views);
    }
}
