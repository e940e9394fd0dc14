package com.melredor.pdd.view;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow whose full-height drop-down stays below its anchor: from Android 7.0 a
 * MATCH_PARENT height would cover the anchor, so the height is cut to the space under it.
 */
public class CustomPopupWindow extends PopupWindow {

    private final boolean fullHeight;

    public CustomPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        // Only a MATCH_PARENT height is adjusted; a fixed height is used as given.
        fullHeight = height == ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // API 24 is Android 7.0.
        if (Build.VERSION.SDK_INT >= 24 && fullHeight) {
            Rect visibleFrame = new Rect();
            // The rect is in screen coordinates, so its bottom is the anchor's lower edge on
            // screen.
            anchor.getGlobalVisibleRect(visibleFrame);
            int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;
            // Example: screen height 1920 and anchor bottom 300 give a popup height of 1620. The
            // height is recomputed on each show.
            setHeight(screenHeight - visibleFrame.bottom);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }
}
