/*
 * Draws a circular progress ring: a light grey full circle with an arc on top whose sweep is the
 * current value's share of the maximum. The setters store the value and colour, then request a
 * redraw. onDraw reads the shared fields and draws into a square of the smaller view side,
 * starting at the top of the circle.
 */
package com.melredor.pdd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.StringUtils;

/**
 * The stroke width is held in pixels once the constructor has run, and the single Paint is reused
 * for every draw.
 */
public class NewsCircleProgressView extends View {

    private final Context context;
    private final RectF arcBounds;
    private final Paint paint;

    private int maxProgress = 500;
    private int currentProgress = 0;
    private int strokeWidth = 5;
    private String progressColor = "#ffc547";

    public NewsCircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts the 5dp default to pixels; it must run before any draw, because onDraw insets
        // the ring by this pixel value.
        strokeWidth = AppUtils.dpToPx(context, strokeWidth);
        this.context = context;
        arcBounds = new RectF();
        paint = new Paint();
    }

    public String getProgressColor() {
        return progressColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();
        // Keeps the circle round in a non-square view; for example, 120x100 becomes a 100x100 area
        // anchored at the top-left.
        if (width != height) {
            width = Math.min(width, height);
            height = width;
        }

        paint.setColor(Color.TRANSPARENT);
        arcBounds.left = strokeWidth;
        arcBounds.top = strokeWidth;
        arcBounds.right = width - strokeWidth;
        arcBounds.bottom = height - strokeWidth;
        canvas.drawArc(arcBounds, -90, 360, true, paint);  // 绘画一个透明的圆周

        paint.setAntiAlias(true);

        int backgroundColor = Color.rgb(243, 243, 243);
        paint.setColor(backgroundColor);//背景圆周的颜色
        canvas.drawColor(Color.TRANSPARENT);

        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // Insets by half the stroke so the stroke, centred on the oval edge, stays inside the
        // view; with a 10px stroke and a side of 100, the bounds are 5 to 95.
        arcBounds.left = strokeWidth / 2;
        arcBounds.top = strokeWidth / 2;
        arcBounds.right = width - strokeWidth / 2;
        arcBounds.bottom = height - strokeWidth / 2;
        canvas.drawArc(arcBounds, -90, 360, false, paint);  // 绘画背景圆周

        // Color.parseColor throws IllegalArgumentException if the stored string is not a valid
        // colour.
        paint.setColor(Color.parseColor(progressColor));  // 设置进度模块的颜色
        // The float cast avoids integer division; for example, 125 of 500 gives a 90-degree
        // clockwise sweep from the top.
        canvas.drawArc(arcBounds, -90, ((float) currentProgress / maxProgress) * 360, false, paint);  // 绘画设置进度的进度系数

    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    /**
     * Clamps the value to 0..maxProgress, so -3 becomes 0 and 600 becomes 500 with the default
     * maximum, then redraws on the calling thread.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > maxProgress) {
            progress = maxProgress;
        }
        this.currentProgress = progress;
        invalidate();
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
    }

    /**
     * Stores the value as given, with no clamping, and uses postInvalidate so the redraw is
     * scheduled from a non-UI thread.
     */
    public void setProgressNotInUiThread(int progress) {
        this.currentProgress = progress;
        postInvalidate();
    }

    /**
     * Ignores blank or null input and adds a leading '#', so "ffc547" is stored as "#ffc547".
     */
    public void setProgressColor(String progressColor) {
        if (StringUtils.isBlankOrNull(progressColor)) {
            return;
        }
        if (!progressColor.startsWith("#")) {
            progressColor = "#" + progressColor;
        }
        this.progressColor = progressColor;
    }

    public boolean isComplete() {
        return currentProgress >= maxProgress;
    }

}
