package com.melredor.pdd.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay on the camera preview: darkens everything outside a centred square, marks the square's
 * corners and moves a scan line down through it.
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 20L;
    /**
     * ARGB black at alpha 0x60, about 38% opaque.
     */
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = Color.GREEN;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private final float density;
    /**
     * Top of the scan line in view pixels. -1 starts it at the frame top on the first draw.
     */
    private int scanLineTop = -1;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Redraws the overlay, for example when scanning starts over.
     */
    public void drawViewfinder() {
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The square takes 5/8 of the shorter side.
        int side = Math.min(width, height) * 5 / 8;
        frame.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);

        paint.setColor(MASK_COLOR);
        // Four bands around the square, so the mask never covers it.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(FRAME_COLOR);
        // Each corner gets a horizontal and a vertical bar, 20 dp long and 4 dp thick.
        int length = (int) (20 * density);
        int thickness = (int) (4 * density);
        canvas.drawRect(frame.left, frame.top, frame.left + length, frame.top + thickness, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thickness, frame.top + length, paint);
        canvas.drawRect(frame.right - length, frame.top, frame.right, frame.top + thickness, paint);
        canvas.drawRect(frame.right - thickness, frame.top, frame.right, frame.top + length, paint);
        canvas.drawRect(frame.left, frame.bottom - thickness, frame.left + length, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - length, frame.left + thickness, frame.bottom, paint);
        canvas.drawRect(frame.right - length, frame.bottom - thickness, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thickness, frame.bottom - length, frame.right, frame.bottom, paint);

        // Starts over at the top once the line would reach the bottom bars, or when a resize
        // leaves it outside the square.
        if (scanLineTop < frame.top || scanLineTop >= frame.bottom - thickness) {
            scanLineTop = frame.top;
        } else {
            // 2 dp per frame at one frame per 20 ms is about 100 dp a second.
            scanLineTop += (int) (2 * density);
        }
        // The line is 1 dp tall, inset by the corner thickness on each side.
        canvas.drawRect(frame.left + thickness, scanLineTop, frame.right - thickness, scanLineTop + density, paint);

        // Only the square is redrawn for the scan line.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
