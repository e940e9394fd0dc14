/*
 * Draws outlined text by keeping a second, hidden TextView whose paint strokes the glyphs 4px wide
 * in the border colour. Every measure, layout and draw pass is mirrored onto that inner view. On
 * each draw it paints the outline first and the normal fill on top.
 */
package com.melredor.pdd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melredor.pdd.R;

/**
 * 描边字体
 */
public class StrokeTextView extends AppCompatTextView {
    /**
     * Never added to a view hierarchy; it is driven by hand from the measure, layout and draw
     * overrides.
     */
    private TextView textView = null;

    public StrokeTextView(Context context) {
        super(context);
        textView = new TextView(context);
        configureStroke();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context, attrs);
        configureStroke();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textView = new TextView(context, attrs, defStyle);
        configureStroke();
    }

    /**
     * 描边处理
     */
    public void configureStroke() {
        // Gravity is copied only here, so a later gravity change on this view is not applied to
        // the outline.
        TextPaint tp = textView.getPaint();
        tp.setStrokeWidth(4);
        tp.setStyle(Paint.Style.STROKE);
        textView.setTextColor(this.getResources().getColor(R.color.border_text));
        textView.setGravity(this.getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        textView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence txt = textView.getText();
        // Copies the text into the outline view whenever it differs, so setText on this view also
        // updates the outline on the next measure.
        if (txt == null || !txt.equals(this.getText())) {
            textView.setText(this.getText());
            this.postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        textView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Gives the outline view the same bounds as this view so the two text layers line up.
        textView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The order matters: the stroke drawn first lies underneath, and super.onDraw paints the
        // filled text over it.
        textView.draw(canvas);
        super.onDraw(canvas);
    }
}
