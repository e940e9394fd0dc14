/*
 * Draws a rounded grey bar across the whole view with a coloured rounded block on top. The block's
 * left edge sits at the pixel offset given by progress and its width is progressWidth, so the
 * block moves along the bar rather than filling it from the left. The colours are stored as
 * strings and parsed on every draw.
 */
package com.melredor.pdd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melredor.pdd.util.StringUtils;

/**
 * progress and progressWidth are both in pixels; progressWidth defaults to 0, which draws an empty
 * block until a width is set.
 */
public class RectangleProgressView extends View {

    private final Context context;
    private final RectF bounds;
    private final Paint paint;
    private float progress;
    private float progressWidth;
    private final int offset = 0;
    private String progressColor = "#ff92ab";
    private String backgroundColor = "#dcdcdc";

    public RectangleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        bounds = new RectF();
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();

        // The background covers the full view with a corner radius of 10px; an invalid colour
        // string makes parseColor throw here.
        paint.setColor(Color.parseColor(backgroundColor));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = width + 0;
        bounds.bottom = height + 0;
        canvas.drawRoundRect(bounds, 10, 10,
                paint);  // 绘画背景

        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor(progressColor));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // For example, progress 30 with progressWidth 40 draws the block from x=30 to x=70 at full
        // height.
        bounds.left = progress;
        bounds.top = 0;
        bounds.right = progress + progressWidth;
        bounds.bottom = height + 0;
        canvas.drawRoundRect(bounds, 10, 10, paint);  // 绘画设置进度的进度系数
    }

    public float getProgressWidth() {
        return progressWidth;
    }

    public void setProgressWidth(float progressWidth) {
        this.progressWidth = progressWidth;
    }

    /**
     * Redraws on the calling thread; setProgressNotInUiThread does the same through postInvalidate
     * for other threads.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressNotInUiThread(float progress) {
        this.progress = progress;
        postInvalidate();
    }

    /**
     * Ignores blank or null input and prefixes '#' when missing, the same rule used for the
     * circular view.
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

}
