package com.melredor.pdd.adapter;

import android.view.View;

import java.util.List;

/**
 * ViewPagerAdapter over prebuilt category pages, made without a context (ViewPagerAdapter only keeps it).
 */
public class CategoryPagerAdapter extends ViewPagerAdapter {

    public CategoryPagerAdapter(List<View> views) {
        // The pages must already be built, since no context is passed in.
        super(null, views);
    }
}
