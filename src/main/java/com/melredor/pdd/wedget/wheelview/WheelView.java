package com.melredor.pdd.wedget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * TosGallery that marks the centred (selected) row with a line above and below it.
 */
public class WheelView extends TosGallery {

    private final Paint linePaint = new Paint();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.LTGRAY);
        // Lines are one density-independent pixel wide.
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the lines lie over the items.
        super.dispatchDraw(canvas);
        int itemHeight = getItemHeight();
        if (itemHeight == 0) {
            return;
        }
        // The canvas is scrolled with the content, so the lines are placed from the scroll offset.
        float top = getScrollY() + (getHeight() - itemHeight) / 2f;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        // One item height below the first line, so the pair brackets the row TosGallery's padding
        // centres.
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }
}
