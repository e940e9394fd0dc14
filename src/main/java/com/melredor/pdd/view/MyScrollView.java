/*
 * ScrollView that reports its vertical offset to an OnScrollListener on every touch event and,
 * after the finger lifts, keeps reporting until the offset settles.
 */
package com.melredor.pdd.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    private int lastScrollY;
    private OnScrollListener scrollListener;


    public MyScrollView(Context context) {
        this(context, null);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (scrollListener != null) {
            // lastScrollY is refreshed here only when a listener is set; the polling handler
            // compares against it.
            lastScrollY = getScrollY();
            scrollListener.onScroll(lastScrollY);
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // A 5 ms poll after ACTION_UP picks up the movement that continues once the finger is
            // lifted.
            scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
        }
        return super.onTouchEvent(ev);
    }

    // Keeps polling while the scroll position still changes after the finger is lifted
    private Handler scrollHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int scrollY = getScrollY();
            // The loop stops once two reads 5 ms apart match, and the listener then gets one final
            // call with the resting offset.
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
            }
            if (scrollListener != null) {
                scrollListener.onScroll(scrollY);
            }

        }

    };

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }
}
