package com.melredor.pdd.activity.swipeback;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.melredor.pdd.activity.BaseActivity;

/**
 * 可右滑返回的页面：从屏幕左边缘向右滑过三分之一屏宽时关闭页面
 */
public class SwipeBackActivity extends BaseActivity {

    protected Bundle extras;
    private boolean swipeBackEnable = true;
    /**
     * -1 means no touch from the left edge is being tracked.
     */
    private float downX = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    /**
     * 全屏查看时隐藏状态栏，enabled 为 true 时恢复状态栏
     */
    public void setFullscreen(boolean enabled) {
        // The mask is always FLAG_FULLSCREEN: true clears the flag and false sets it.
        int bits = enabled ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(bits, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackEnable) {
            // The edge strip is 20 dp in pixels, e.g. 40 px at density 2.
            float edge = 20 * getResources().getDisplayMetrics().density;
            int width = getWindow().getDecorView().getWidth();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Only a touch that goes down inside the edge strip is tracked.
                    downX = ev.getX() <= edge ? ev.getX() : -1;
                    break;
                case MotionEvent.ACTION_UP:
                    // The swipe must travel more than a third of the window width, e.g. over 360
                    // px on a 1080 px window. A width of 0 (before layout) never closes the page.
                    if (downX >= 0 && width > 0 && ev.getX() - downX > width / 3f) {
                        downX = -1;
                        finish();
                        return true;
                    }
                    downX = -1;
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
