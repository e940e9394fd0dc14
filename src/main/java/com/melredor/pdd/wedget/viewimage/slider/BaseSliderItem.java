package com.melredor.pdd.wedget.viewimage.slider;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * One page of a SliderLayout. The bundle carries the caller's data for the page (for example the
 * banner under "extra"), which the click listener reads back.
 */
public abstract class BaseSliderItem {

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderItem slider);
    }

    protected Context context;
    /**
     * One bundle per item, made with it and returned as the same object by getBundle, so callers
     * put their page data straight into it.
     */
    private final Bundle bundle = new Bundle();
    private OnSliderClickListener onSliderClickListener;

    protected BaseSliderItem(Context context) {
        this.context = context;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setOnSliderClickListener(OnSliderClickListener listener) {
        this.onSliderClickListener = listener;
    }

    /**
     * Builds the view shown for this page.
     */
    public abstract View getView();

    /**
     * Makes a click on the page view report this item to the listener, if one is set.
     */
    protected void bindClick(View view) {
        // The listener is read when the click happens, not when it is bound, so a listener set
        // after getView still gets the click.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSliderClickListener != null) {
                    onSliderClickListener.onSliderClick(BaseSliderItem.this);
                }
            }
        });
    }
}
