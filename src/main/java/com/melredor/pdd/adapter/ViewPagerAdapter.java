/*
 * Pages through a fixed list of prebuilt views. Each page adds its view from the list to the pager
 * and removes it when destroyed, and the view object itself serves as the page key. Views are
 * neither created nor copied here, so each must have no other parent when added.
 */
package com.melredor.pdd.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private Context context;
    private List<View> views = new ArrayList<>();

    public ViewPagerAdapter(Context context, List<View> views) {
        super();
        this.context = context;
        // Keeps the caller's list itself, so later edits to it change the page count.
        this.views = views;
    }

    /**
     * 获得当前界面数
     */
    @Override
    public int getCount() {
        return views.size();
    }

    /**
     * 当前的page对应的view和当前view的位置
     */
    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        // Each page fills the pager's width and wraps its content height.
        container.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * 移除一个给定位置的页面。适配器有责任从容器中删除这个视图。 这是为了确保在finishUpdate（viewGroup）返回时视图能够被移除
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public boolean isViewFromObject(@NonNull View arg0, @NonNull Object arg1) {
        // Works because instantiateItem returns the view itself as the page key.
        return arg0 == arg1;
    }
}
